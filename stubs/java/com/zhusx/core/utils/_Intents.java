/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * Intent helpers.
 */
package com.zhusx.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class _Intents {

    /**
     * Opens the dialer with this number filled in (the user still presses call).
     */
    public static void dialPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
