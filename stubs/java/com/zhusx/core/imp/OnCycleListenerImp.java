/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * A listener on a screen's life cycle (Lib_BaseActivity / Lib_BaseFragment); only onDestroy is heard.
 */
package com.zhusx.core.imp;

public class OnCycleListenerImp {

    /**
     * Called when the screen this listener was added to is destroyed.
     */
    public void onDestroy() {
    }
}
