package brarivio.future.cn.brarivio.network;

/**
 * The user's profile as last loaded by the me tab (个人中心).
 */
public class UserManager {
    private static UserManager instance;

    public String avatar_url;
    public String nickname;
    public String approve;
    public String carAuth;
    public String inviteTime;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }
}
