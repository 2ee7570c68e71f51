/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from its callers. QQ and WeChat
 * are not here, so sharing goes to Android's own share chooser (ACTION_SEND, text/plain).
 * The caller asks for a platform without giving a Context, so the platform uses the
 * application's (found through android.app.ActivityThread.currentApplication()) and starts the
 * chooser as a new task.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(application());
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
