/*
 * A bar of three tab TextViews inflated from cheyuan_navi_bar_view. A tab click is mapped to its
 * index and passed to changeNavi, which stores naviPostion and reports the previous and new index
 * to the listener. naviPostion starts at 0 and is the only selection state. changeNavi does not
 * restyle tabs; text colors and arrow icons are handled by the private helpers changeTextColor and
 * changeArrow.
 */
package brarivio.future.cn.brarivio.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brarivio.future.cn.baselibgxh.utils.CommonUtils;
import brarivio.future.cn.brarivio.R;

public class CheyuanSortNaviBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Tabs in index order 0 to 2. setTexts and the helpers index into this array directly.
     */
    public TextView[] navi_bar_tvs;
    private int naviPostion;

    private Context context;
    private OnNaviBarChangeListener onNaviBarChangeListener;//切换监听
    private int arrowDirectionNavi01;// 0：向下 1：向上
    private int arrowDirectionNavi02;// 0：向下 1：向上

    public CheyuanSortNaviBar(Context context) {
        super(context);
        init(context);
    }

    public CheyuanSortNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheyuanSortNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout first, so the findViewById lookups find the
     * tabs.
     */
    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.cheyuan_navi_bar_view, this);

        navi_bar_tvs = new TextView[]{(TextView) findViewById(R.id.navi_bar_01),
                (TextView) findViewById(R.id.navi_bar_02),
                (TextView) findViewById(R.id.navi_bar_03),
        };

        for (int i = 0; i < navi_bar_tvs.length; i++) {
            navi_bar_tvs[i].setOnClickListener(this);
        }
    }


    /**
     * 设置文本
     *
     * @param tvs
     */
    public void setTexts(String[] tvs) {
        // Texts fill tabs from index 0. Fewer texts leave later tabs unchanged; more texts than
        // tabs throw ArrayIndexOutOfBoundsException.
        int size = tvs.length;
        for (int i = 0; i < size; i++)
            navi_bar_tvs[i].setText(tvs[i]);
    }

    /**
     * 设置监听
     *
     * @param onNaviBarChangeListener
     */
    public void setOnNaviBarChangeListener(OnNaviBarChangeListener onNaviBarChangeListener) {
        this.onNaviBarChangeListener = onNaviBarChangeListener;
    }

    private int normalTextColor = 0xff333333;
    private int selTextColor = 0xff028bf3;

    @Override
    public void onClick(View v) {
        // Ids are compared in turn, and a view matching none is ignored.
        if (v.getId() == R.id.navi_bar_01) {
            changeNavi(0, true);
        } else if (v.getId() == R.id.navi_bar_02) {
            changeNavi(1, true);
        } else if (v.getId() == R.id.navi_bar_03) {
            changeNavi(2, true);
        } else if (v.getId() == R.id.navi_bar_04) {
            changeNavi(3, true);
        }
    }

    /**
     * 切换page
     *
     * @param postion
     */
    public void changeNavi(int postion, boolean isNotifyListner) {
        // lastPosition is read before the overwrite so the listener receives both values, and
        // false updates silently. Example: from 0, changeNavi(2, true) reports (0, 2), and
        // repeating it reports (2, 2). No range check is made.
        int lastPosition = this.naviPostion;
        this.naviPostion = postion;

        if (isNotifyListner && onNaviBarChangeListener != null)
            onNaviBarChangeListener.onNaviChanged(lastPosition, naviPostion);
    }

    /**
     * Both arguments must be valid tab indexes. The previous tab gets the normal color and
     * unchecked down icon; the current tab gets the selected color and checked icon.
     */
    private void changeTextColor(int lastSelPos, int currentSelPos) {
        navi_bar_tvs[lastSelPos].setTextColor(normalTextColor);
        navi_bar_tvs[currentSelPos].setTextColor(selTextColor);
        navi_bar_tvs[lastSelPos].setCompoundDrawables(null, null, CommonUtils.GetDrawable(context, R.drawable.mmh_ic_sortdown_normal), null);
        navi_bar_tvs[currentSelPos].setCompoundDrawables(null, null, CommonUtils.GetDrawable(context, R.drawable.mmh_ic_sortdown_checked), null);
    }

    /**
     * 改变排序
     *
     * @param postion
     * @param isSel
     */
    private void changeArrow(int postion, boolean isSel) {
        // isSel picks the checked or normal variant. The up or down choice follows
        // getArrowDirection, which depends on naviPostion rather than postion. Example: with
        // naviPostion 1 and arrowDirectionNavi01 at 0, a down icon is chosen.
        Drawable drawableRight = null;
        if (isSel) {
            drawableRight = CommonUtils.GetDrawable(context, getArrowDirection() == 0 ? R.drawable.mmh_ic_sortdown_checked : R.drawable.mmh_ic_sortup_checked);
        } else {
            drawableRight = CommonUtils.GetDrawable(context, getArrowDirection() == 0 ? R.drawable.mmh_ic_sortdown_normal : R.drawable.mmh_ic_sortup_normal);
        }
        navi_bar_tvs[postion].setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * 获取排序方向
     *
     * @return
     */
    public int getArrowDirection() {
        // Index 1 reads arrowDirectionNavi01, any other index reads arrowDirectionNavi02. Neither
        // field is written in this class, so both read 0 here.
        return naviPostion == 1 ? arrowDirectionNavi01 : arrowDirectionNavi02;
    }

    public interface OnNaviBarChangeListener {
        public void onNaviChanged(int lastPosition, int currentPosition);

        public void onArrowChanged(int position, int updown);
    }


    public int getNaviPostion() {
        return naviPostion;
    }

}
