package brarivio.future.cn.baselibgxh.base;

import android.app.Application;
import android.text.TextUtils;

import brarivio.future.cn.baselibgxh.utils.SharedPreference;

/**
 * The application object: holds the logged-in user's token and id. Both are loaded in onCreate
 * from SharedPreference keys "userToken" and "userId" (where the login screen saves them), so a
 * login survives restarts.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private String userToken = "";
    private String userId = "";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userToken = SharedPreference.getString(this, "userToken", "");
        userId = SharedPreference.getString(this, "userId", "");
    }

    /**
     * The user token, "" when nobody is logged in.
     */
    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken == null ? "" : userToken;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /**
     * The logged-in user's id, "" when nobody is logged in.
     */
    public String getLoginUserId() {
        return userId;
    }

    public boolean isUserLogin() {
        return !TextUtils.isEmpty(userToken);
    }
}
