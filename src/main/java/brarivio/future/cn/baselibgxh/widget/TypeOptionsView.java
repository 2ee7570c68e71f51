/*
 * Shows a list of options as tappable text chips and wraps them into horizontal rows, judging each
 * chip's width by measuring its text with a Paint. setDatas appends a manual-input entry with id
 * "-1", builds one tagged TextView per entry, preselects the entries whose ids appear in
 * initSelid, and starts a new row whenever the running width passes the usable screen width.
 * onClick toggles selection for ordinary chips, keeping colors, the data's sel flag and selDats in
 * step. The "-1" chip instead opens UpdateNameActivity through baseActivity. So initSelid and
 * setBaseActivity must be set before setDatas and clicks, and clearSel undoes every selection.
 */
package brarivio.future.cn.baselibgxh.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brarivio.future.cn.baselibgxh.R;
import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.base.UpdateNameActivity;
import brarivio.future.cn.baselibgxh.domain.TypeOptionData;
import brarivio.future.cn.baselibgxh.utils.CommonUtils;

public class TypeOptionsView extends LinearLayout implements View.OnClickListener {

    /**
     * These sizes are dp values until init converts them to pixels in place. textSize stays in sp
     * because TextView.setTextSize takes sp; only pFont is given a pixel size.
     */
    private int paddingBottom = 10;
    private int paddingLeft = 10;
    private int textSize = 13;
    private int textColor = 0xff333333;
    private int textColorSel = 0xff028BF3;
    private int textBg = R.drawable.bg_hot_word;
    private int textBgSel = R.drawable.bg_hot_word_sel;
    private int textPadding = 8;
    private int textHeight = 28;
    private int textMinWidth = 60;
    private int textMarginRight = 10;
    private int textMarginBottom = 8;

    private Context context;
    private List<TypeOptionData> datas;
    /**
     * Holds the entries currently selected. Each setDatas call replaces it with an empty list, and
     * onClick and clearSel update it.
     */
    public List<TypeOptionData> selDats;
    private HotWordChangeListener wordListener;
    private Paint pFont = new Paint();
    private List<TextView> tv_s;
    private BaseActivity baseActivity;

    /**
     * Comma-delimited id list in which every id, including the first and last, must be wrapped in
     * commas (for example ",3,7,"), because setDatas searches for ",id,".
     */
    public String initSelid;

    public TypeOptionsView(Context context) {
        super(context);
        init(context);
    }

    public TypeOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        paddingLeft = dip2px(paddingLeft, density);
        paddingBottom = dip2px(paddingBottom, density);
        textPadding = dip2px(textPadding, density);
        textHeight = dip2px(textHeight, density);
        textMarginRight = dip2px(textMarginRight, density);
        textMarginBottom = dip2px(textMarginBottom, density);
        textMinWidth = dip2px(textMinWidth, density);

        // Paint needs pixels, so the sp size is scaled by scaledDensity: 13sp at a scaledDensity
        // of 3.0 gives 39.5, which truncates to 39px.
        int textSizePx = (int) (textSize * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        pFont.setTextSize(textSizePx);

        setOrientation(VERTICAL);
        setPadding(paddingLeft, 0, 0, 0);
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    private int dip2px(int dip, float density) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (int) (dip * density + 0.5f);
    }

    public void setDatas(List<TypeOptionData> datas) {

        selDats = new ArrayList<>();

        this.datas = datas;

        // Extra entry that opens manual input
        datas.add(new TypeOptionData("-1", "手动输入", false));

        tv_s = new ArrayList<>();
        int width = 0;
        int tempwidth = 0;
        // The usable row width subtracts the left padding twice, which leaves a matching gap on
        // the right side.
        int totalWidth = CommonUtils.getScreenSize(context)[0] - paddingLeft * 2;
        int count = datas.size();

        // Every row shares this one params object, and every chip shares paramsText.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, textMarginBottom);

        LayoutParams paramsText = new LayoutParams(LayoutParams.WRAP_CONTENT, textHeight);
        paramsText.setMargins(0, 0, textMarginRight, 0);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(params);
        addView(ll);

        for (int i = 0; i < count; i++) {
            final TypeOptionData data = datas.get(i);

            TextView tv_sku = new TextView(context);
            tv_sku.setTextSize(textSize);
            tv_sku.setPadding(textPadding, 0, textPadding, 0);
            tv_sku.setMinWidth(textMinWidth);
            tv_sku.setSingleLine(true);
            tv_sku.setGravity(Gravity.CENTER);

            //默认可以选择
            tv_sku.setTextColor(textColor);
            tv_sku.setBackgroundResource(textBg);

            tv_sku.setText(data.getName());
            tv_sku.setLayoutParams(paramsText);
            tv_sku.setTag(data);
            tv_sku.setOnClickListener(this);
            tv_s.add(tv_sku);

            // Only chips whose id is in initSelid start selected.
            if (!TextUtils.isEmpty(initSelid)) {
                // With ",3,7," ids 3 and 7 start selected but 37 does not, because ",37," is not
                // in the string.
                if (initSelid.contains("," + data.getId() + ",")) {
                    tv_sku.setTextColor(textColorSel);
                    tv_sku.setBackgroundResource(textBgSel);
                    data.setSel(true);
                    selDats.add(data);
                } else {
                    tv_sku.setTextColor(textColor);
                }
            }

            // The estimated chip width is the measured text plus padding on both sides, raised to
            // textMinWidth if smaller, plus the right margin. For example, 40px of text plus 44px
            // of padding is 84, which is raised to a minimum of 165 and then has 28 added, giving
            // 193.
            tempwidth = textPadding * 2 + getTextWidth(data.getName());
            if (tempwidth < textMinWidth) {
                tempwidth = textMinWidth;
            }
            tempwidth += textMarginRight;
            width += tempwidth;
            // When this chip would overflow the current row, a new row is added and the chip goes
            // into it instead.
            if (width > totalWidth) {

                ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(params);
                addView(ll);

                // The new row's running width restarts from this chip, clamp and margin included.
                width = tempwidth;
            }
            ll.addView(tv_sku);
        }
    }


    private Rect rect = new Rect();

    /**
     * The result is the width of the tight bounds of the drawn glyphs, computed into the shared
     * rect, not the text's advance width.
     */
    private int getTextWidth(String text) {
        pFont.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public interface HotWordChangeListener {
        void onOptionChange(TypeOptionData td);
    }

    @Override
    public void onClick(View v) {
        TypeOptionData td = (TypeOptionData) v.getTag();

        // "-1" marks the manual-input entry added by setDatas. Request code 1001 is returned to
        // baseActivity, not handled here.
        if (td.getId().equals("-1")) {

            baseActivity.startActivityForResult(new Intent(baseActivity, UpdateNameActivity.class), 1001);

        } else {

            // Selection is stored on the data object itself, so datas, selDats and the chip's tag
            // all see the change.
            td.setSel(!td.isSel());

            TextView currentTv = (TextView) v;
            if (td.isSel()) {
                currentTv.setTextColor(textColorSel);
                currentTv.setBackgroundResource(textBgSel);
            } else {
                currentTv.setTextColor(textColor);
                currentTv.setBackgroundResource(textBg);
            }

            if(td.isSel()){
                selDats.add(td);
            }else{
                selDats.remove(td);
            }
        }
    }

    public void clearSel() {

        // tv_s and selDats exist only after setDatas, so that call must come first. The loop also
        // resets the manual-input chip.
        for(TextView tv :tv_s){
            ((TypeOptionData) tv.getTag()).setSel(false);
            tv.setTextColor(textColor);
            tv.setBackgroundResource(textBg);
        }
        selDats.clear();

    }
}
