/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * Base fragment: a toast helper and life-cycle listeners that hear onDestroy.
 */
package com.zhusx.core.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.zhusx.core.imp.OnCycleListenerImp;

import java.util.ArrayList;
import java.util.List;

public class Lib_BaseFragment extends Fragment {
    private final List<OnCycleListenerImp> cycleListeners = new ArrayList<>();

    /**
     * Shows a short toast; does nothing while the fragment is not attached.
     */
    public void _showToast(String message) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener hears this fragment's onDestroy.
     */
    public void _addOnCycleListener(OnCycleListenerImp listener) {
        cycleListeners.add(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (OnCycleListenerImp listener : new ArrayList<>(cycleListeners)) {
            listener.onDestroy();
        }
        cycleListeners.clear();
    }
}
