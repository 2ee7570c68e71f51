package brarivio.future.cn.baselibgxh.utils;

/**
 * Base64 text of binary data, on one line (no line breaks), as the server expects for uploaded
 * pictures.
 */
public class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
