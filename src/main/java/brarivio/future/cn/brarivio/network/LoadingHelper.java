/*
 * Hides a content view behind a status panel while a LoadData request runs, and brings the content
 * back when the request ends. The panel is built once, when first needed, and inserted into the
 * nearest ancestor that can hold a second child, right after the view it replaces. The field
 * hidden remembers that view so showContent can undo the swap. Subclasses receive results through
 * __onComplete, which runs after the content is visible again.
 */
package brarivio.future.cn.brarivio.network;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.network.OnHttpLoadingListener;

/**
 * A LoadData listener for a screen's content view. While loading, the content is hidden and a
 * "加载中..." view takes its place (in the content's parent); on failure that view shows the message
 * and "重新加载" (tap: load again); on success the content is shown again and __onComplete runs.
 * A failure after an earlier success keeps the content and only shows the message as a toast.
 */
public abstract class LoadingHelper<T> implements OnHttpLoadingListener<LoadData.Api, HttpRequest<Object>, T> {
    public static final String TEXT_LOADING = "加载中...";
    public static final String TEXT_ERROR = "加载失败";
    public static final String TEXT_RETRY = "重新加载";

    private final View content;
    /**
     * Used only by the retry tap, which calls _reLoadData on it.
     */
    private final LoadData<T> loadData;
    /** The view hidden while the state view shows: the content, or the one-child container holding it. */
    private View hidden;
    /**
     * Built lazily by attachStateView. It stays null until the first loading or error state finds
     * a parent that can hold it.
     */
    private LinearLayout stateView;
    private TextView messageView;
    private TextView retryView;

    public LoadingHelper(View content, LoadData<T> loadData) {
        this.content = content;
        this.loadData = loadData;
    }

    public abstract void __onComplete(HttpRequest<Object> request, IHttpResult<T> result);

    @Override
    public void onLoadStart(LoadData.Api api, HttpRequest<Object> request) {
        // Each start shows the loading text with the retry button hidden, even when content was
        // already on screen.
        showState(TEXT_LOADING, false);
    }

    @Override
    public void onLoadError(LoadData.Api api, HttpRequest<Object> request, IHttpResult<T> result,
                            boolean hasCache, String msg) {
        // hasCache chooses between keeping the content with an optional toast, where an empty msg
        // shows nothing, and the full error panel, where an empty msg falls back to TEXT_ERROR.
        if (hasCache) {
            showContent();
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(content.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            showState(TextUtils.isEmpty(msg) ? TEXT_ERROR : msg, true);
        }
    }

    @Override
    public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<T> result) {
        // The content is shown first so that the subclass finds it visible when it fills or
        // changes it.
        showContent();
        __onComplete(request, result);
    }

    private void showState(String message, boolean error) {
        // With no parent that can hold the panel, the loading state shows nothing and errors fall
        // back to a toast; the content is left as it was.
        if (!attachStateView()) {
            if (error) {
                Toast.makeText(content.getContext(), message, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        messageView.setText(message);
        retryView.setVisibility(error ? View.VISIBLE : View.GONE);
        // Because the panel copies the hidden view's layout parameters, it takes that view's slot
        // when the view is hidden.
        hidden.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before the panel was first attached, since both fields are still null then.
     */
    private void showContent() {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
        if (hidden != null) {
            hidden.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the state view beside the content (or beside the scroll view / list holding it) with
     * the same layout parameters. False when the content has no usable parent.
     */
    private boolean attachStateView() {
        // Reused while attached. If its parent removed it, getParent is null and the ancestor walk
        // below runs again.
        if (stateView != null && stateView.getParent() != null) {
            return true;
        }
        View target = content;
        ViewParent parent = target.getParent();
        // Climbs past scroll views, lists, pagers and similar containers, which cannot show a
        // sibling beside their child. target ends up as the outermost such container, and that
        // container is what gets hidden. Example: content inside a ScrollView inside a
        // LinearLayout gives the ScrollView as target, and the panel goes into the LinearLayout.
        while (parent instanceof ViewGroup && !canTakeSibling((ViewGroup) parent)) {
            target = (View) parent;
            parent = target.getParent();
        }
        // Reached a parent that is null or not a ViewGroup, for example a content view that is not
        // attached to a window.
        if (!(parent instanceof ViewGroup)) {
            return false;
        }
        if (stateView == null) {
            createStateView();
        }
        ViewGroup group = (ViewGroup) parent;
        // Index + 1 places the panel right after target in layout order. The copied parameters
        // carry over its size, weight, margins or relative rules without the two views sharing one
        // object.
        group.addView(stateView, group.indexOfChild(target) + 1, copyParams(target.getLayoutParams()));
        hidden = target;
        return true;
    }

    /**
     * False for containers that hold one scrolling or paged child, including any class whose name
     * contains ScrollView and classes from the in.srain.cube.views.ptr package.
     */
    private static boolean canTakeSibling(ViewGroup group) {
        return !(group instanceof ScrollView
                || group instanceof HorizontalScrollView
                || group instanceof AdapterView
                || group instanceof RecyclerView
                || group instanceof ViewPager
                || group.getClass().getName().contains("ScrollView")
                || group.getClass().getName().startsWith("in.srain.cube.views.ptr"));
    }

    /**
     * Checks the most specific types first, because the RelativeLayout, LinearLayout and
     * FrameLayout parameters all extend MarginLayoutParams. A view without parameters gets
     * MATCH_PARENT in both directions.
     */
    private static ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof RelativeLayout.LayoutParams) {
            return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
        } else if (lp instanceof LinearLayout.LayoutParams) {
            return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else if (lp != null) {
            return new ViewGroup.LayoutParams(lp);
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void createStateView() {
        android.content.Context context = content.getContext();
        int padding = dp(16);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        // The minimum height keeps the panel visible when the view it replaces was WRAP_CONTENT.
        stateView.setMinimumHeight(dp(160));
        stateView.setPadding(padding, padding, padding, padding);

        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#999999"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        stateView.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        retryView = new TextView(context);
        retryView.setText(TEXT_RETRY);
        retryView.setTextColor(Color.parseColor("#028bf3"));
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        retryView.setGravity(Gravity.CENTER);
        retryView.setPadding(padding, dp(10), padding, dp(10));
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData._reLoadData();
            }
        });
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryParams.topMargin = dp(8);
        stateView.addView(retryView, retryParams);
    }

    /**
     * Converts dp to pixels for the screen density, dropping the fraction; for example, 16 dp at
     * density 2.0 gives 32 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                content.getResources().getDisplayMetrics());
    }
}
