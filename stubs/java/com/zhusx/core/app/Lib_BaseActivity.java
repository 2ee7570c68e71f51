/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * Base activity: a toast helper and life-cycle listeners that hear onDestroy.
 */
package com.zhusx.core.app;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.zhusx.core.imp.OnCycleListenerImp;

import java.util.ArrayList;
import java.util.List;

public class Lib_BaseActivity extends FragmentActivity {
    private final List<OnCycleListenerImp> cycleListeners = new ArrayList<>();

    public void _showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The listener hears this activity's onDestroy.
     */
    public void _addOnCycleListener(OnCycleListenerImp listener) {
        cycleListeners.add(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (OnCycleListenerImp listener : new ArrayList<>(cycleListeners)) {
            listener.onDestroy();
        }
        cycleListeners.clear();
    }
}
