/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * Screen density helpers.
 */
package com.zhusx.core.utils;

import android.content.Context;

public class _Densitys {

    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
