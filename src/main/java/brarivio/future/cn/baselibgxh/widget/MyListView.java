package brarivio.future.cn.baselibgxh.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A ListView with a "load more" footer. Footer states: 0 hidden (the start), 1 "加载更多" (more
 * can be loaded: reaching the end calls onSrollToBottom once, and the footer shows "正在加载..."
 * until the owner sets the state again), 2 "没有更多了".
 */
public class MyListView extends ListView {

    public static final int FOOTER_HIDDEN = 0;
    public static final int FOOTER_MORE = 1;
    public static final int FOOTER_NO_MORE = 2;
    public static final int FOOTER_LOADING = 3;

    private TextView footerText;
    private int footerState = FOOTER_HIDDEN;

    public MyListView(Context context) {
        super(context);
        initFooter(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
    }

    private void initFooter(Context context) {
        // The text sits in a wrapper so that a hidden footer takes no height in the list.
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.parseColor("#999999"));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        footerText.setPadding(0, pad, 0, pad);
        wrapper.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(wrapper, null, false);
        setFooterState(FOOTER_HIDDEN);
    }

    /**
     * 1: more can be loaded ("加载更多"); 2: no more ("没有更多了"); 0: hidden.
     */
    public void setFooterState(int state) {
        footerState = state;
        switch (state) {
            case FOOTER_MORE:
                footerText.setText("加载更多");
                footerText.setVisibility(View.VISIBLE);
                break;
            case FOOTER_NO_MORE:
                footerText.setText("没有更多了");
                footerText.setVisibility(View.VISIBLE);
                break;
            case FOOTER_LOADING:
                footerText.setText("正在加载...");
                footerText.setVisibility(View.VISIBLE);
                break;
            default:
                footerText.setText("");
                footerText.setVisibility(View.GONE);
                break;
        }
    }

    public int getFooterState() {
        return footerState;
    }

    /**
     * Installs l as the scroll listener: it gets onScroll / onScrollStateChanged, and
     * onSrollToBottom when the last row shows while the footer state is 1. Image loading of
     * Universal Image Loader pauses while the finger scrolls (pauseOnScroll) or the list flings
     * (pauseOnFling).
     */
    public void setOnMyScrollListener(final FooterListViewUtil.FooterScrollListener l, final boolean pauseOnScroll, final boolean pauseOnFling) {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader.isInited()) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        imageLoader.resume();
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll) {
                        imageLoader.pause();
                    } else if (scrollState == SCROLL_STATE_FLING && pauseOnFling) {
                        imageLoader.pause();
                    }
                }
                if (l != null) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (l != null) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (footerState == FOOTER_MORE && totalItemCount > 0 && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    setFooterState(FOOTER_LOADING);
                    if (l != null) {
                        l.onSrollToBottom();
                    }
                }
            }
        });
    }
}
