/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * Debug logging to android.util.Log, only while DEBUG is true.
 */
package com.zhusx.core.debug;

import android.util.Log;

public class LogUtil {
    public static boolean DEBUG = true;

    private static final String TAG = "LogUtil";

    public static void e(String message) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
