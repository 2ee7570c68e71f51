package brarivio.future.cn.baselibgxh.utils;

/**
 * App-wide settings. Every request of both request systems is POSTed to exactly BASE_URL, read
 * at send time, so changing it with setBaseUrl takes effect for the next request.
 */
public class Constant {

    /**
     * Text of the title bar's back view.
     */
    public static final String DEFAULT_LEFT_BACK = "返回";

    /**
     * The single endpoint of the backend.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /**
     * The user agreement page, opened from the login screen.
     */
    public static String URL_AGREEMENT = BASE_URL + "page/agreement.html";

    /**
     * Secret appended to the signed string in NetworkManager.getPostToken.
     */
    public static final String APP_KEY = "brarivio-freight-key";

    /**
     * Points the app at another server, for example "http://127.0.0.1:12345/". The agreement page
     * follows the new address.
     */
    public static void setBaseUrl(String url) {
        BASE_URL = url;
        URL_AGREEMENT = url + "page/agreement.html";
    }
}
