/*
 * Reads and writes booleans and strings in one private preferences file through static calls; each
 * call looks the file up again, and writes go through apply(), so they return before the file is
 * written to disk.
 */
package brarivio.future.cn.baselibgxh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store over one preferences file, shared by the whole app.
 */
public class SharedPreference {

    private static final String FILE_NAME = "brarivio_prefs";

    /**
     * Going through the application context makes any Context, an Activity included, resolve to
     * the same file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void saveToSP(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A null value is stored as "".
     */
    public static void saveToSP(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value == null ? "" : value).apply();
    }
}
