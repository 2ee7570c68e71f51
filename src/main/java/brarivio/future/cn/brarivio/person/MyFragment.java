/*
 * Shows the personal-center page. After the view is bound, init creates three loaders for the user
 * profile, the hotline numbers and the notification counts, each with a listener that updates
 * views when its load completes. Profile results are copied into the UserManager singleton and the
 * header, and the approve value stored there later decides where the status button leads. Taps
 * open the various mine-section screens. The profile and status screens are opened for result with
 * REQUEST_ID, and an OK result reloads the profile. refreshInfo lets callers refresh the profile,
 * skipping the request when a cached profile is already approved.
 */
package brarivio.future.cn.brarivio.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Intents;
import com.zhusx.core.utils._Lists;

import java.util.List;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.network.UserManager;
import brarivio.future.cn.brarivio.ui.BaseAppFragment;
import brarivio.future.cn.brarivio.ui.message.MessageActivity;
import brarivio.future.cn.brarivio.ui.message.domain.CountEntity;
import brarivio.future.cn.brarivio.ui.mine.GoodsBossActivity;
import brarivio.future.cn.brarivio.ui.mine.InviteFriendActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarSourceActivity;
import brarivio.future.cn.brarivio.ui.mine.MineGoodsSourceActivity;
import brarivio.future.cn.brarivio.ui.mine.MineInfoActivity;
import brarivio.future.cn.brarivio.ui.mine.MineRushActivity;
import brarivio.future.cn.brarivio.ui.mine.ReviewProgressActivity;
import brarivio.future.cn.brarivio.ui.mine.UseManagerActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.PhoneData;
import brarivio.future.cn.brarivio.ui.mine.domain.UserInfoData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;
import brarivio.future.cn.brarivio.widget.dialog.BottomListDialog;

public class MyFragment extends BaseAppFragment {
    /**
     * Request code for screens whose OK result means the profile may have changed and must be
     * reloaded.
     */
    public static final int REQUEST_ID = 312;
    private boolean isCreate;
    @BindView(R.id.iv_head)
    FrescoImageView imageView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.iv_read)
    View ivRead;

    /**
     * Kept as fields, unlike the count loader, because the click handler and refreshInfo reuse
     * these loaders and their caches after init.
     */
    LoadData<List<PhoneData>> phoneData;
    LoadData<UserInfoData> userData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before init, because the loaders' listeners write to tvName,
        // imageView, tvStatus and ivRead.
        ButterKnife.bind(this, view);
        isCreate = true;
        init();
    }

    private void init() {
        userData = new LoadData<>(LoadData.Api.个人中心, MyFragment.this);
        // The listener is attached before refreshInfo starts the first load, so the reply reaches
        // these views. It copies the profile fields into UserManager, where the status click later
        // reads approve.
        userData._setOnLoadingListener(new SimpleHttpListener<UserInfoData>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<UserInfoData> result) {
                UserManager.getInstance().avatar_url = result.getData().avatar_url;
                UserManager.getInstance().nickname = result.getData().nickname;
                UserManager.getInstance().approve = result.getData().approve;
                UserManager.getInstance().carAuth = result.getData().carAuth;
                UserManager.getInstance().inviteTime = result.getData().inviteTime;
                tvName.setText(result.getData().nickname);
                imageView.setImageURI(result.getData().avatar_url);
                // approve is compared by its string form. "1" means pending review, "2" certified
                // and "3" certification failed, while "4" or any other value means not certified.
                // Every case uses the same blue color.
                switch (String.valueOf(result.getData().approve)) {
                    case "1":
                        tvStatus.setText("待审核");
                        tvStatus.setTextColor(getResources().getColor(R.color.font_blue));
                        break;
                    case "2":
                        tvStatus.setText("已认证");
                        tvStatus.setTextColor(getResources().getColor(R.color.font_blue));
                        break;
                    case "3":
                        tvStatus.setText("认证失败");
                        tvStatus.setTextColor(getResources().getColor(R.color.font_blue));
                        break;
                    case "4":
                    default:
                        tvStatus.setText("未认证");
                        tvStatus.setTextColor(getResources().getColor(R.color.font_blue));
                        break;
                }
            }
        });
        // Starts the first profile load, following the same cache and approval rule that outside
        // callers of refreshInfo get.
        refreshInfo();

        // The hotline loader is not started here. It loads only on a tap on tv_phones with no
        // cache, and its listener then opens the dialog.
        phoneData = new LoadData<>(LoadData.Api.个人中心热线号码, MyFragment.this);
        phoneData._setOnLoadingListener(new SimpleHttpListener<List<PhoneData>>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<List<PhoneData>> result) {
                showPhones(result.getData());
            }
        });

        LoadData<CountEntity> countData = new LoadData<>(LoadData.Api.系统通知数量, MyFragment.this);
        countData._setOnLoadingListener(new SimpleHttpListener<CountEntity>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<CountEntity> result) {
                // The unread dot appears when either count is not "0", for example message_num "0"
                // and carriage_num "3". This listener only ever shows the dot and never hides it.
                if (!"0".equals(result.getData().message_num) || !"0".equals(result.getData().carriage_num)) {
                    ivRead.setVisibility(View.VISIBLE);
                }
            }
        });
        countData._loadData();
    }

    @OnClick({R.id.layout_user, R.id.tv_order, R.id.tv_status, R.id.tv_car, R.id.tv_friend, R.id.tv_push_car, R.id.tv_push_goods, R.id.tv_use, R.id.tv_phones, R.id.iv_message})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_message://站内消息
                startActivity(new Intent(view.getContext(), MessageActivity.class));
                break;
            case R.id.layout_user://用户信息
                startActivityForResult(new Intent(view.getContext(), MineInfoActivity.class), REQUEST_ID);
                break;
            case R.id.tv_order://竞单信息
                startActivity(new Intent(view.getContext(), MineRushActivity.class));
                break;

            case R.id.tv_phones://电话热线

                // Once a list has been loaded, later taps reuse the cached list instead of
                // requesting it again.
                if (phoneData._hasCache()) {
                    showPhones(phoneData._getLastData().getData());
                } else {
                    phoneData._loadData();
                }
                break;

            case R.id.tv_car://车辆管理
                startActivity(new Intent(view.getContext(), MineCarActivity.class));
                break;
            case R.id.tv_friend://邀请下单
                startActivity(new Intent(view.getContext(), InviteFriendActivity.class));
                break;
            case R.id.tv_push_car://车源管理
                startActivity(new Intent(view.getContext(), MineCarSourceActivity.class));
                break;
            case R.id.tv_push_goods://货源管理
                startActivity(new Intent(view.getContext(), MineGoodsSourceActivity.class));
                break;
            case R.id.tv_use://使用说明
                startActivity(new Intent(view.getContext(), UseManagerActivity.class));
                break;
            case R.id.tv_status: //认证
                // Without a cached profile the tap only reloads it, since UserManager.approve may
                // not be filled yet; the user has to tap again after the profile arrives.
                if (!userData._hasCache()) {
                    userData._reLoadData();
                    break;
                }
                int status = -1;
                // approve is first mapped to a local status: "1" to 1, "2" to 0, "3" to 2, "4" to
                // 3 and anything else to -1. Status 1 or 2 (pending or failed) then opens the
                // review-progress screen, and 3 opens GoodsBossActivity. Status 0 or -1 (certified
                // or unknown) does nothing.
                switch (String.valueOf(UserManager.getInstance().approve)) {
                    case "1":
                        status = 1;
                        break;
                    case "2":
                        status = 0;
                        break;
                    case "3":
                        status = 2;
                        break;
                    case "4":
                        status = 3;
                        break;
                    default:
                        status = -1;
                        break;
                }
                switch (status){
                    case 1:
                    case 2:
                        startActivityForResult(new Intent(view.getContext(), ReviewProgressActivity.class),REQUEST_ID);
                        break;
                    case 3:
                        startActivityForResult(new Intent(view.getContext(), GoodsBossActivity.class),REQUEST_ID);
                        break;
                }
                break;
        }
    }

    /***
     * 显示热拨电话
     */
    public void showPhones(List<PhoneData> list) {
        // An empty list shows a toast instead of an empty dialog.
        if (_Lists.isEmpty(list)) {
            _showToast("暂无服务专员电话");
        } else {
            final BottomListDialog dialog = new BottomListDialog(getActivity());
            dialog.setData(list, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's PhoneData supplies the number to dial, and the dialog is
                    // dismissed right after the dial call.
                    _Intents.dialPhone(getActivity(), ((PhoneData) parent.getItemAtPosition(position)).mobile);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a REQUEST_ID screen reloads the profile; other results leave the
        // header as it is.
        if (requestCode == REQUEST_ID && resultCode == Activity.RESULT_OK) {
            userData._loadData();
        }
    }

    /**
     * Does nothing before init has created userData. With a cached profile it reloads only while
     * approve is not "2", so a certified user's profile is not requested again. Without a cache it
     * always loads.
     */
    public void refreshInfo() {
        if (userData != null) {
            if (userData._hasCache()) {
                if (!"2".equals(String.valueOf(UserManager.getInstance().approve))) {
                    userData._loadData();
                }
            } else {
                userData._loadData();
            }
        }
    }
}
