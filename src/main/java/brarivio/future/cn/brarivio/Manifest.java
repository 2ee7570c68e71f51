/*
 * Holds the app's custom message permission name as a string constant.
 */
package brarivio.future.cn.brarivio;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="brarivio.future.cn.brarivio.permission.JPUSH_MESSAGE";
    }
}
