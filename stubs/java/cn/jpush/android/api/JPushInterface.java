/*
 * Stand-in for JPush (cn.jpush.android.api): written for this project from its callers. There is
 * no push service here; the alias set at login is only kept.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** The last alias set (null before any). */
    public static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
