/*
 * A Dialog that uses the R.style.dialog theme and the layout_loading layout, adding no behaviour
 * beyond the constructor.
 */
package brarivio.future.cn.brarivio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import brarivio.future.cn.brarivio.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.layout_loading);
    }
}
