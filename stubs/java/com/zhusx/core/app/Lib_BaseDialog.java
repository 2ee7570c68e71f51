/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * A plain dialog with a theme and a way to place its window.
 */
package com.zhusx.core.app;

import android.app.Dialog;
import android.content.Context;

public class Lib_BaseDialog extends Dialog {

    public Lib_BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Sets the gravity of the dialog's window, e.g. Gravity.BOTTOM.
     */
    public void _setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }
}
