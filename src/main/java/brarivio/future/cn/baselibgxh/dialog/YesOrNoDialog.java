/*
 * Builds its whole layout in code: a centred message, a thin rule, then a row with an optional
 * cancel button and an OK button. The constructor sets the window to 80% of the screen width with
 * a transparent background. Each button click dismisses the dialog and then passes its YesOrNoType
 * to the listener.
 */
package brarivio.future.cn.baselibgxh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a cancel button (left, left out when the cancel text is null) and an OK button
 * (right). A button click closes the dialog and reports which button it was. Without a cancel
 * button the dialog can only be closed by OK.
 */
public class YesOrNoDialog extends Dialog {

    public enum YesOrNoType {
        BtnOk, BtnCancel
    }

    public interface OnYesOrNoDialogClickListener {
        void onYesOrNoDialogClick(YesOrNoType type);
    }

    /**
     * May be null; a button click then only closes the dialog.
     */
    private final OnYesOrNoDialogClickListener listener;

    public YesOrNoDialog(Context context, YesOrNoDialogEntity entity, OnYesOrNoDialogClickListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView(context, entity));
        // Without a cancel button the back key cannot close the dialog either. When back does
        // close it, the listener is not called, because only the button clicks call it.
        boolean hasCancel = entity.getCancelText() != null;
        setCancelable(hasCancel);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // Clearing the window background lets the rounded white GradientDrawable from
            // buildView show as the dialog's edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a screen 1080 px wide gives a dialog 864 px wide.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private View buildView(Context context, YesOrNoDialogEntity entity) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        root.setBackground(bg);

        TextView message = new TextView(context);
        message.setText(entity.getMessage());
        message.setTextColor(Color.parseColor("#333333"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER);
        message.setLineSpacing(dp(context, 4), 1f);
        int pad = dp(context, 20);
        // The message gets 20dp of padding at the sides and 24dp at the top and bottom.
        message.setPadding(pad, pad + dp(context, 4), pad, pad + dp(context, 4));
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The height of 1 is one pixel and does not scale with density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (entity.getCancelText() != null) {
            buttons.addView(button(context, entity.getCancelText(), "#666666", YesOrNoType.BtnCancel),
                    new LinearLayout.LayoutParams(0, dp(context, 46), 1));
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        buttons.addView(button(context, entity.getOkText(), "#028bf3", YesOrNoType.BtnOk),
                new LinearLayout.LayoutParams(0, dp(context, 46), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView button(Context context, String text, String color, final YesOrNoType type) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setClickable(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is already closing
                // whatever the listener does next.
                dismiss();
                if (listener != null) {
                    listener.onYesOrNoDialogClick(type);
                }
            }
        });
        return tv;
    }

    private static int dp(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 46dp at density 2.75 is
        // 126.5, which becomes 127.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
