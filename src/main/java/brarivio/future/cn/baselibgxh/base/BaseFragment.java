package brarivio.future.cn.baselibgxh.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.OnResponseListener;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;

/**
 * Base of the app's own fragments, hosted by a BaseActivity. initView creates the view,
 * initData runs once it exists, onFirstUserVisible runs the first time the fragment is really
 * shown (resumed, not hidden, no hidden parent), whether it was added, shown by a
 * FragmentTransaction or its parent was shown.
 * <p>
 * Requests made with this fragment as listener are queued through baseActivity.addRequestQueue;
 * their results arrive in this fragment's onResponseSuccess / onResponseFailure, and are dropped
 * once the fragment is no longer added.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, OnResponseListener {

    protected Context context;
    protected BaseActivity baseActivity;

    private View rootView;
    private boolean resumed;
    private boolean firstUserVisibleDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        } else if (getActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = initView(inflater, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void processClick(View v);

    /**
     * Called once, the first time the fragment is shown to the user.
     */
    protected void onFirstUserVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        checkFirstUserVisible();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkFirstUserVisible();
            // children of a fragment that was hidden may be shown to the user only now
            if (isAdded()) {
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child instanceof BaseFragment) {
                        ((BaseFragment) child).checkFirstUserVisible();
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkFirstUserVisible();
        }
    }

    private void checkFirstUserVisible() {
        if (firstUserVisibleDone || !resumed || rootView == null || !isShownToUser()) {
            return;
        }
        firstUserVisibleDone = true;
        onFirstUserVisible();
    }

    private boolean isShownToUser() {
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden() || !f.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * A view of this fragment's layout, null before the view exists.
     */
    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    @Override
    public void deliverResponseSuccess(ReqTag tag, Object data) {
        if (isAdded() && rootView != null) {
            onResponseSuccess(tag, data);
        }
    }

    @Override
    public void deliverResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
        if (isAdded() && rootView != null) {
            onResponseFailure(tag, serverError, clientError);
        }
    }

    protected void onResponseSuccess(ReqTag tag, Object data) {
    }

    protected void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
    }
}
