/*
 * Keeps a button's enabled state tied to one text field: only afterTextChanged acts, so every edit
 * (typing, deleting, pasting) rechecks it, and the other two callbacks do nothing.
 */
package brarivio.future.cn.brarivio.network;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Enables the given button while the watched text is not empty.
 */
public class SimpleTextWatcher implements TextWatcher {
    private final TextView button;

    public SimpleTextWatcher(TextView button) {
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field disables the button again; before the first edit, the button keeps
        // whatever state the layout gave it.
        button.setEnabled(!TextUtils.isEmpty(s));
    }
}
