package brarivio.future.cn.brarivio.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brarivio.future.cn.baselibgxh.base.BaseFragment;
import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.BeanRequest;
import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.home.cheyuan.CheyuanFragment;
import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanFragment;
import brarivio.future.cn.brarivio.home.domain.MessageData;
import brarivio.future.cn.brarivio.ui.message.MessageActivity;

/**
 * Home screen with two tabs, each hosting a child fragment. Tab ll_01 maps to index 0 and ll_02 to
 * index 1. The message icon shows a dot while there are unread counts.
 */
public class HomeFragment extends BaseFragment {
    private CheyuanFragment cheyuanFragment;
    private HuoyuanFragment huoyuanFragment;
    private Fragment[] fragmentPages;
    private TextView[] tv_tabs;
    private View[] divides;
    private int currentTabIndex;
    private final String REQUEST_TAG = "HomeFragment";
    private boolean shouldRefresh;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_home, null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findView(R.id.ll_01).setOnClickListener(this);
        findView(R.id.ll_02).setOnClickListener(this);
        findView(R.id.iv_message).setOnClickListener(this);
        cheyuanFragment = new CheyuanFragment();
        huoyuanFragment = new HuoyuanFragment();
        // The array order is the tab order: index 0 is huoyuanFragment, which is what ll_01,
        // refresh(0) and the default currentTabIndex of 0 all expect.
        fragmentPages=new Fragment[]{huoyuanFragment, cheyuanFragment};
        // Only the first page is added up front. The other page is added the first time changeTab
        // selects it.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container, fragmentPages[0])
                .commit();
        tv_tabs = new TextView[]{findTextView(R.id.tv_01), findTextView(R.id.tv_02)};
        divides = new View[]{findView(R.id.title_divide01), findView(R.id.title_divide02)};
        requestMsgs();
    }

    /**
     * Index 0 refreshes huoyuanFragment; any other value refreshes cheyuanFragment.
     */
    public void refresh(int index){
        if(index==0){
            huoyuanFragment.refreshDatas(true,true);
        } else {
            cheyuanFragment.refreshDatas(true,true);
        }
    }

    private final int REQUEST_MESGS = 0;
    private void requestMsgs() {
        BeanRequest<MessageData, MamaHaoServerError> req = new BeanRequest<>(context, "", this, MessageData.class);
        req.setParam("apiCode", "_shuliangs_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        // The token is computed from the parameters set so far, so any parameter added after this
        // line is not covered by it.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        baseActivity.addRequestQueue(req, REQUEST_MESGS, new ReqTag.Builder().tag(REQUEST_TAG));
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // Only responses carrying this fragment's tag are handled here.
        if (REQUEST_TAG.equals(tag.getTag())) {
            switch (tag.getReqId()) {
                case REQUEST_MESGS:
                    MessageData md = (MessageData) data;
                    // The dot shows when the two counts sum above zero. For example, 0 carriage
                    // plus 2 messages shows it. A null body hides it.
                    if (md != null && (md.getCarriage_num() + md.getMessage_num()) > 0) {
                        findView(R.id.view_dot).setVisibility(View.VISIBLE);
                    } else {
                        findView(R.id.view_dot).setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
    }

    /**
     * Only the huoyuan page's mask is checked. A null view_mask counts as not showing.
     */
    public boolean isShowingMask(){
        return huoyuanFragment.view_mask != null && huoyuanFragment.view_mask.getVisibility() == View.VISIBLE;
    }

    public void dismissMask(){
        huoyuanFragment.dismissMask();
    }

    /**
     * MainActivity forwards the goods panel's 手动输入 result (1001) here, for huoyuanFragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        huoyuanFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_01:
                changeTab(0);
                break;
            case R.id.ll_02:
                changeTab(1);
                break;
            case R.id.iv_message:
                baseActivity.jumpToNextActivity(MessageActivity.class, false);
                // Makes onResume fetch the counts again after returning from MessageActivity.
                shouldRefresh = true;
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            // Cleared before requesting, so each return triggers only one extra fetch.
            shouldRefresh = false;
            requestMsgs();
        }
    }

    /**
     * Selecting the current tab does nothing. Otherwise the current page is hidden and the target
     * is added if needed, then shown in one transaction. currentTabIndex is updated only after the
     * commit.
     */
    private void changeTab(int index) {
        if (currentTabIndex != index) {
            divides[currentTabIndex].setVisibility(View.GONE);
            divides[index].setVisibility(View.VISIBLE);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.hide(fragmentPages[currentTabIndex]);
            if (!fragmentPages[index].isAdded()) {
                ft.add(R.id.fragment_container, fragmentPages[index]);
            }
            ft.show(fragmentPages[index]).commit();
            currentTabIndex = index;
        }
    }
}
