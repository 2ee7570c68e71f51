/*
 * Carries the token and user id returned by login together with the phone number, through plain
 * getters and setters; no field is checked or derived here.
 */
package brarivio.future.cn.brarivio.person.domain;

/**
 * 登录返回
 */
public class LoginData {
    private String phone;//手机号，登录成功后由客户端填入
    private String userToken;
    private String userId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
