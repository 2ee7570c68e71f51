/*
 * Holds a person's driver verification, car-source verification and invite time as strings and
 * exposes them as a boolean or int: driver verification counts as done only for "2", car-source
 * verification only for "1".
 */
package brarivio.future.cn.brarivio.person.domain;

public class PersonData {

    /**
     * 认证状态
     */
    private String approve;

    /**
     * 车源认证状态
     */
    private String carAuth;

    /**
     * 邀请时间
     */
    private String inviteTime;

    /**
     * 认证状态
     * 2：已认证
     */
    public boolean getIsFinishDriverAuth() {
        return "2".equals(approve);
    }

    public void setIsFinishDriverAuth(String isFinishDriverAuth) {
        this.approve = isFinishDriverAuth;
    }

    public boolean getIsFinishCarAuth() {
        return "1".equals(carAuth);
    }

    public void setIsFinishCarAuth(String isFinishCarAuth) {
        this.carAuth = isFinishCarAuth;
    }

    public int getInviteTime() {
        int t = 0;
        try {
            // Any parse failure, including null or text such as "12a", leaves t at 0.
            t = Integer.valueOf(inviteTime);
        } catch (Exception e) {
        }
        return t;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }
}
