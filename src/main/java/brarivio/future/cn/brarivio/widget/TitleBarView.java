/*
 * A title bar that inflates layout_titlebar into itself, binds its title, back and right
 * TextViews, and applies the TitleBarView XML attributes once during construction. Every
 * constructor funnels into init. Absent attributes leave the layout's own defaults in place.
 */
package brarivio.future.cn.brarivio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import brarivio.future.cn.brarivio.R;

public class TitleBarView extends LinearLayout {
    @BindView(R.id.tv_titleBar_title)
    TextView titleTV;
    @BindView(R.id.tv_titleBar_back)
    TextView backTV;
    @BindView(R.id.tv_titleBar_right)
    public TextView rightTV;

    public TitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_titlebar, this, true);
        ButterKnife.bind(this);
        // attrs may be null. The TypedArray is recycled at the end, after all reads.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        String title = typedArray.getString(R.styleable.TitleBarView_title);
        // Title is applied only when non-empty, whereas back_text is applied whenever present, so
        // an empty back_text clears the back label.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        String backText = typedArray.getString(R.styleable.TitleBarView_back_text);
        if (backText != null) {
            backTV.setText(backText);
        }
        boolean visible = typedArray.getBoolean(R.styleable.TitleBarView_back_show, true);
        // back_show defaults to true. When false, the back view keeps its space but is hidden and
        // loses any click listener it holds at this point.
        if (!visible) {
            backTV.setVisibility(INVISIBLE);
            backTV.setOnClickListener(null);
        }

        // -1 means the attribute is absent. setCompoundDrawables draws with the drawable's current
        // bounds, so the bounds are set to its intrinsic size first.
        int resRightImg = typedArray.getResourceId(R.styleable.TitleBarView_right_img, -1);
        if (resRightImg != -1) {
            Drawable drawable = getResources().getDrawable(resRightImg);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            rightTV.setCompoundDrawables(null, null, drawable, null);
        }

        String rightText = typedArray.getString(R.styleable.TitleBarView_right_text);
        if (rightText != null) {
            rightTV.setText(rightText);
        }

        typedArray.recycle();
    }
}
