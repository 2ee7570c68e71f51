package brarivio.future.cn.brarivio.home.cheyuan;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialog;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialogEntity;
import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.BeanRequest;
import brarivio.future.cn.baselibgxh.network.JsonElementRequest;
import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.DefaultMamahaoServerError;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.baselibgxh.utils.CommonUtils;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.home.domain.CheyuanData;
import brarivio.future.cn.brarivio.person.domain.PersonData;
import brarivio.future.cn.brarivio.release.ReleaseCarActivity;
import brarivio.future.cn.brarivio.ui.mine.GoodsBossActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarSourceActivity;

/**
 * Detail page for one car source. With isMine it manages the user's own listing (delete or edit);
 * otherwise it lets the user invite the driver or, for their own car, open management.
 */
public class CheyuanDetailActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cheyuan_detail);
        initTitleBar("车源详情",Constant.DEFAULT_LEFT_BACK,null);
        findViewById(R.id.bt_phone).setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // With no "isMine" extra, the page treats the listing as the user's own.
        isMine = getIntentExtra("isMine", true);
        requestData();
        // REQUEST_PERSON_PHONE_LABEL only adjusts the phone button label. The invite check uses the
        // same call under REQUEST_PERSON, so the request id decides which handler runs.
        requestPersonData(REQUEST_PERSON_PHONE_LABEL);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                startActivity(new Intent(context, LocationActivity.class).putExtra("lat",cd.getLat()).putExtra("lon",cd.getLon()));
                break;
            case R.id.bt_ok:
                // The tv_address and bt_ok listeners are attached only in the REQUEST_DATA
                // handler, so on these paths cd is already set.
                if(isMine) {
                    // Status "2" offers delete after confirmation; status "3" reopens the release
                    // form prefilled with this listing. Status "1" hides the button, so it never
                    // reaches here.
                    if("2".equals(cd.getSource_status())) {
                        new YesOrNoDialog(context, new YesOrNoDialogEntity("确定删除吗？\n删除后，车源将不在APP显示", "取消", "确认"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                            @Override
                            public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                                switch (yesOrNoType) {
                                    case BtnOk:
                                        requestDel();
                                        break;
                                }
                            }
                        }).show();
                    } else if("3".equals(cd.getSource_status())) {
                        startActivity(new Intent(context, ReleaseCarActivity.class).putExtra("car_id",cd.getCar_id()).putExtra("license",cd.getCarnum()).putExtra("origin",cd.getStartCity()).putExtra("destination",cd.getEndCity()).putExtra("empty",cd.getAddress()).putExtra("lat",String.valueOf(cd.getLat())).putExtra("lon",String.valueOf(cd.getLon())).putExtra("time",cd.getTime()));
                    }
                } else if(cd.getIsself()) {
                    jumpToNextActivity(MineCarSourceActivity.class, false);
                } else {
                    requestPersonData(REQUEST_PERSON);
                }
                break;
            case R.id.bt_phone:
                // Before the detail arrives there is no hotline yet.
                if (cd != null) CommonUtils.readyCall(context, cd.getHot_line());
                break;
        }
    }

    /**
     * The ids must stay distinct because onResponseSuccess dispatches on them.
     */
    private final int REQUEST_SET = 0;
    private final int REQUEST_DATA = 1;
    private final int REQUEST_DEL = 2;
    private boolean isMine;
    private CheyuanData cd;
    private final int REQUEST_PERSON = 4;
    private final int REQUEST_PERSON_PHONE_LABEL = 5;


    private void requestPersonData(int reqid) {
        showProgressBar(null);
        BeanRequest<PersonData, DefaultMamahaoServerError> req = new BeanRequest<>(context, "", this, PersonData.class);
        req.setParam("apiCode", "_userinfo_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, reqid);
    }

    private void requestData() {
        showProgressBar(null);
        BeanRequest<CheyuanData, DefaultMamahaoServerError> req = new BeanRequest<>(context, "", this, CheyuanData.class);
        // Own listings and browsed listings are fetched through different apiCodes with the same
        // "id" extra.
        req.setParam("apiCode", isMine ? "_usercarsource_details_001" : "_car_particulars_001");
        req.setParam("id", getIntentExtra("id"));
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DATA, new ReqTag.Builder().handleSimpleRes(true));
    }

    private void requestSet() {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_invite_car_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        req.setParam("id", getIntentExtra("id"));
        // The token is computed from the parameters set so far, so "token" has to be the last
        // parameter added.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_SET, new ReqTag.Builder().handleSimpleRes(true));
    }

    private void requestDel() {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_delete_carsource_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        req.setParam("id", getIntentExtra("id"));
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DEL, new ReqTag.Builder().handleSimpleRes(true));
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_SET:
                new YesOrNoDialog(context, new YesOrNoDialogEntity("邀请消息已通过短信方式发送给车主，请耐心等待车主与您联系", null, "我知道啦"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                    @Override
                    public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                        switch (yesOrNoType) {
                            case BtnOk:
                                setResult(RESULT_OK);
                                finish();
                                break;
                        }
                    }
                }).show();
                break;
            case REQUEST_DATA:
                cd = (CheyuanData) data;
                // Own listings show the car name; others show the owner's name.
                setText(R.id.tv_name,isMine?cd.getCar_name():cd.getName());
                setText(R.id.tv_carnum, cd.getCarnum());
                setText(R.id.tv_start_city, cd.getStartCity());
                setText(R.id.tv_end_city, cd.getEndCity());
                setText(R.id.tv_address, cd.getAddress());
                setText(R.id.tv_time, cd.getTime());
                setText(R.id.tv_quality, cd.getQuality());
                setText(R.id.tv_weight, cd.getWeight());
                TextView bt_ok = (TextView) findViewById(R.id.bt_ok);
                if(isMine){
                    findViewById(R.id.rl_tip).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_count_time).setVisibility(View.VISIBLE);
                    // State "2" (expired) overrides source_status: the button hides and the expiry
                    // time is shown.
                    if("2".equals(cd.getState())){
                        bt_ok.setVisibility(View.GONE);
                        setText(R.id.tv_count_time,"该车源信息已在"+cd.getUnableTime()+"失效");
                    } else {
                        if("1".equals(cd.getSource_status())){
                            bt_ok.setVisibility(View.GONE);
                            setText(R.id.tv_count_time,"车源信息审核中，请耐心等待...");
                        } else if("2".equals(cd.getSource_status())){
                            bt_ok.setText("删除");
                            bt_ok.setOnClickListener(this);
                            setText(R.id.tv_count_time,"该车源信息将在"+cd.getUnableTime()+"失效");
                        } else if("3".equals(cd.getSource_status())){
                            bt_ok.setText("修改车源信息");
                            bt_ok.setOnClickListener(this);
                            setText(R.id.tv_count_time,"拒绝原因：\n"+cd.getReject_reason());
                        }
                    }
                }else {//先看车源是否已发出邀请，如果有显示提示文字；
                    //否则按钮可点击，若是自己的车则显示管理按钮。
                    if("1".equals(cd.getState())){
                        bt_ok.setText("已发出邀请，请等待");
                        // No click listener is attached in this branch, so the greyed button does
                        // nothing.
                        bt_ok.setBackgroundColor(Color.parseColor("#cccccc"));
                    } else {
                        bt_ok.setOnClickListener(this);
                        if(cd.getIsself()) {
                            bt_ok.setText("管理我的车源");
                        }
                    }
                }
                // Address taps open the map only once cd holds coordinates.
                findViewById(R.id.tv_address).setOnClickListener(this);
                break;
            case REQUEST_DEL:
                showToast("删除成功");
                // Returns RESULT_OK to the caller after a delete, the same as after a completed
                // invite.
                setResult(RESULT_OK);
                finish();
                break;
            case REQUEST_PERSON:
                PersonData pd = (PersonData) data;
                // A null profile or a false getIsFinishDriverAuth leads to the certification
                // prompt instead of the invite confirmation.
                if(pd != null && pd.getIsFinishDriverAuth()) {
                    new YesOrNoDialog(context, new YesOrNoDialogEntity("确定向该司机发出邀请吗?", "取消", "确认"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                        @Override
                        public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                            switch (yesOrNoType) {
                                case BtnOk:
                                    requestSet();
                                    break;
                            }
                        }
                    }).show();
                } else {
                    new YesOrNoDialog(context, new YesOrNoDialogEntity("完成货主认证后，才能邀请司机", "暂不认证", "立即认证"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                        @Override
                        public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                            switch (yesOrNoType) {
                                case BtnOk:
                                    jumpToNextActivity(GoodsBossActivity.class, false);
                                    break;
                            }
                        }
                    }).show();
                }
                break;
            case REQUEST_PERSON_PHONE_LABEL:
                // The label changes only when getIsFinishDriverAuth is true; a null body leaves it
                // as laid out.
                if(data != null && ((PersonData) data).getIsFinishDriverAuth()) {
                    if(((PersonData) data).getIsFinishDriverAuth() || ((PersonData) data).getIsFinishCarAuth()) {
                        setText(R.id.bt_phone,"拨打电话");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
    }
}
