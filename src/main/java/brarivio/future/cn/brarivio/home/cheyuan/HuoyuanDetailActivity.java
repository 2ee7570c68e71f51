/*
 * Shows one cargo listing and, depending on whether it was opened as the user's own listing, lets
 * the user view its order, edit a rejected listing, end it, or grab it. initData sends the detail
 * request and a profile request, and every reply comes back through onResponseSuccess, which
 * switches on the request id given to addRequestQueue. The detail reply stores huoyuanDetailData,
 * fills the views and decides whether bt_ok gets a listener. Grabbing fetches the profile again,
 * shows the terms, then opens the grab screen with request code 101. An OK result from that screen
 * closes this one with OK too.
 */
package brarivio.future.cn.brarivio.home.cheyuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import brarivio.future.cn.baselibgxh.adapter.BaseViewHolder;
import brarivio.future.cn.baselibgxh.adapter.CommonAdapter;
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
import brarivio.future.cn.brarivio.home.domain.HuoyuanDetailData;
import brarivio.future.cn.brarivio.home.domain.UnloadData;
import brarivio.future.cn.brarivio.person.domain.PersonData;
import brarivio.future.cn.brarivio.release.ReleaseGoodsActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarActivity;
import brarivio.future.cn.brarivio.ui.mine.MineGoodsSourceActivity;
import brarivio.future.cn.brarivio.ui.order.OrderDetailActivity;

public class HuoyuanDetailActivity extends BaseActivity {
    /**
     * Request ids passed to addRequestQueue and switched on in onResponseSuccess, so they must
     * stay distinct. REQUEST_PERSON and REQUEST_PERSON_PHONE_LABEL send the same profile call but
     * are handled differently.
     */
    private final int REQUEST_SET = 0;
    private final int REQUEST_DATA = 1;
    private final int REQUEST_DEL = 2;
    private final int REQUEST_PERSON = 4;
    private final int REQUEST_PERSON_PHONE_LABEL = 5;

    /**
     * Read once from the "isMine" extra, which defaults to true. It selects the detail API code,
     * how bt_ok is set up and which click branch runs.
     */
    private boolean isMine;

    /**
     * Null until the REQUEST_DATA reply arrives. Click handlers and the grab dialog read it.
     */
    private HuoyuanDetailData huoyuanDetailData;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_huoyuan_detail);
        initTitleBar("货源详情", Constant.DEFAULT_LEFT_BACK, null);

        // bt_phone gets its listener here without any condition. bt_ok and the title-right button
        // only get one once the detail reply decides they are usable.
        findViewById(R.id.bt_phone).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        isMine = getIntentExtra("isMine", true);
        // Both requests go out without waiting for each other, so their replies can arrive in
        // either order. The phone label update does not depend on the detail.
        requestData();
        requestPersonData(REQUEST_PERSON_PHONE_LABEL);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // huoyuanDetailData is set by the time this runs, because bt_ok only gets its
                // listener in the REQUEST_DATA branch. For own listings the status is read again
                // here, and only "2" and "3" lead anywhere.
                if (isMine) {
                    if ("2".equals(huoyuanDetailData.getGood_status())) {
                        startActivity(new Intent(context, OrderDetailActivity.class).putExtra("extra_id", huoyuanDetailData.getGood_num()));
                    } else if ("3".equals(huoyuanDetailData.getGood_status())) {
                        // Putting the whole detail object into the intent requires
                        // HuoyuanDetailData to be Serializable or Parcelable.
                        startActivity(new Intent(context, ReleaseGoodsActivity.class).putExtra("data", huoyuanDetailData));
                    }
                } else {
                    if (huoyuanDetailData.getIsself()) {//管理我的货源
                        jumpToNextActivity(MineGoodsSourceActivity.class, false);
                    } else {//抢单
                        // Auth state is fetched again at click time rather than reusing the
                        // REQUEST_PERSON_PHONE_LABEL reply. The decision is made in the
                        // REQUEST_PERSON branch of onResponseSuccess.
                        requestPersonData(REQUEST_PERSON);
                    }
                }
                break;
            case R.id.bt_phone:
                // Before the detail arrives there is no hotline yet.
                if (huoyuanDetailData != null) CommonUtils.readyCall(context, huoyuanDetailData.getHot_line());
                break;
            case R.id.bt_title_right:
                // Reachable only for status "2", the one case that wires the title-right button.
                // Confirming sends the delete request; cancelling does nothing.
                new YesOrNoDialog(context, new YesOrNoDialogEntity("确定结束吗？\n结束后，货源将不在APP显示", "取消", "确定"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                    @Override
                    public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                        switch (yesOrNoType) {
                            case BtnOk:
                                requestDel();
                                break;
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when RobOrderActivity is launched. A successful grab passes
        // RESULT_OK on to this screen's caller and closes it, while any other result leaves the
        // screen open.
        if (requestCode == 101&&resultCode==Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Sends the user-info call tagged with reid, so one request method serves both the phone-label
     * check and the grab gate. The token is built from the params set so far, so it is added last.
     */
    private void requestPersonData(int reid) {
        showProgressBar(null);
        BeanRequest<PersonData, DefaultMamahaoServerError> req = new BeanRequest<PersonData, DefaultMamahaoServerError>(context, "", this, PersonData.class);
        req.setParam("apiCode", "_userinfo_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);

        addRequestQueue(req, reid);
    }

    private void requestData() {
        showProgressBar(null);
        BeanRequest<HuoyuanDetailData, DefaultMamahaoServerError> req = new BeanRequest<HuoyuanDetailData, DefaultMamahaoServerError>(context, "", this, HuoyuanDetailData.class);
        // Own listings and other users' listings use different API codes for the same "id" extra.
        req.setParam("apiCode", isMine ? "_usergoods_details_001" : "_good_particulars_001");
        req.setParam("id", getIntentExtra("id"));
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DATA, new ReqTag.Builder().handleSimpleRes(true));
    }

    /**
     * Ends the listing. On success the REQUEST_DEL branch shows a toast, returns RESULT_OK and
     * finishes.
     */
    private void requestDel() {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "", this);
        req.setParam("apiCode", "_delete_goods_001");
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
                                setResult(Activity.RESULT_OK);
                                finish();
                                break;
                        }
                    }
                }).show();
                break;
            case REQUEST_DATA:
                // Stored first so that the click handlers enabled below can read it.
                huoyuanDetailData = (HuoyuanDetailData) data;

                setText(R.id.tv_num, huoyuanDetailData.getGood_num());
                setText(R.id.tv_start_address, huoyuanDetailData.getLoading());
                setText(R.id.tv_start_detail_address, huoyuanDetailData.getLoading_address());
                setText(R.id.tv_expert_course, huoyuanDetailData.getMileage());
                setText(R.id.tv_time, huoyuanDetailData.getUse_time());
                setText(R.id.tv_goods_name, huoyuanDetailData.getType());
                // The weight gets a tons suffix, so a weight of 12 is shown as "12吨".
                setText(R.id.tv_goods_weight, huoyuanDetailData.getWeight() + "吨");
                setText(R.id.tv_unit_price, huoyuanDetailData.getUnit_price());
                setText(R.id.tv_total_price, huoyuanDetailData.getCost());
                setText(R.id.tv_count_type, huoyuanDetailData.getAccount_type());
                setText(R.id.tv_note, huoyuanDetailData.getNote(), "暂无备注");

                // The unloading points are listed only when the list is present. A null list
                // leaves the ListView without an adapter.
                if (huoyuanDetailData.getXiehuo() != null) {
                    ListView listview = (ListView) findViewById(R.id.listview);
                    listview.setAdapter(new CommonAdapter<UnloadData>(context, huoyuanDetailData.getXiehuo(), R.layout.item_loading_point) {
                        @Override
                        public void convert(BaseViewHolder holder, UnloadData itemData, int position, ViewGroup parent) {
                            holder.setText(R.id.tv_start_address, itemData.getUnload());
                            holder.setText(R.id.tv_start_detail_address, itemData.getUnload_address());
                        }
                    });
                }

                // bt_ok starts with no listener, so any branch below that does not call
                // setOnClickListener leaves it inert.
                TextView bt_ok = findViewById(R.id.bt_ok);

                // Statuses "2" and "3" attach the click listener to bt_ok, and only "2" shows the
                // title-bar end action. The other statuses hide bt_ok.
                if (isMine) {
                    //1审核中 2进行 3审核失败 其他已结束
                    if ("1".equals(huoyuanDetailData.getGood_status())) {
                        bt_ok.setVisibility(View.GONE);
                        findViewById(R.id.tv_count_time).setVisibility(View.VISIBLE);
                        setText(R.id.tv_count_time, "货源信息审核中，请耐心等待...");
                    } else if ("2".equals(huoyuanDetailData.getGood_status())) {
                        bt_ok.setText("查看订单");
                        bt_ok.setOnClickListener(this);
                        bt_title_right.setText("结束订单");
                        bt_title_right.setOnClickListener(this);
                    } else if ("3".equals(huoyuanDetailData.getGood_status())) {
                        bt_ok.setText("修改货源信息");
                        bt_ok.setOnClickListener(this);
                        findViewById(R.id.tv_count_time).setVisibility(View.VISIBLE);
                        setText(R.id.tv_count_time, "拒绝原因：\n" + huoyuanDetailData.getReject_reason());
                    } else {
                        bt_ok.setVisibility(View.GONE);
                        findViewById(R.id.tv_count_time).setVisibility(View.VISIBLE);
                        setText(R.id.tv_count_time, "该货源已结束抢单");
                    }
                } else {
                    // For other users' listings, indent_type "1" turns bt_ok grey and gives it no
                    // listener, so it cannot be clicked. Otherwise it is enabled, and it is
                    // relabelled when the listing belongs to the user, which sends the click to
                    // the user's own listings instead of grabbing.
                    if ("1".equals(huoyuanDetailData.getIndent_type())) {
                        bt_ok.setBackgroundColor(Color.parseColor("#cccccc"));
                    } else {
                        bt_ok.setOnClickListener(this);
                        if (huoyuanDetailData.getIsself()) {
                            bt_ok.setText("管理我的货源");
                        }
                    }
                }

                break;
            case REQUEST_DEL:
                showToast("结束成功");
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case REQUEST_PERSON_PHONE_LABEL:
                PersonData personData = (PersonData) data;
                // The phone button is relabelled only when driver auth is finished; otherwise it
                // keeps its layout label.
                if (personData != null && personData.getIsFinishDriverAuth() && (personData.getIsFinishDriverAuth() || personData.getIsFinishCarAuth())) {
                    setText(R.id.bt_phone, "拨打电话");
                }
                break;
            case REQUEST_PERSON:
                personData = (PersonData) data;
                // Only car auth decides here. On success the terms dialog appears, and agreeing
                // opens RobOrderActivity with the remaining weight as limitNum and request code
                // 101, which onActivityResult handles. Without car auth the user is offered the
                // car screen instead.
                if (personData != null && personData.getIsFinishCarAuth()) {//车辆认证通过
                    new YesOrNoDialog(context, new YesOrNoDialogEntity("您好，为了合作共赢互赢互利的原则，我公司规定：\n\n一；司机运输途中必须确保货物安全，保证货物无泄漏，无污染。 \n二；未按规定时间运送货物到达’逾期造成严重损失’由车上负责，不可抗拒因素除外。\n三；在运输途中出现交通事故，车上承担赔偿责任。  \n四：运输过程中货物灭失、短少、变质、被盗、交货不清等因素、车上应承担全部责任。\n\n您必须同意以上合作规定，才能在本平台进行做单，谢谢支持！\n", "不同意", "同意"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                        @Override
                        public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                            switch (yesOrNoType) {
                                case BtnOk:
                                    startActivityForResult(new Intent(context, RobOrderActivity.class).putExtra("limitNum", huoyuanDetailData.getRemain_weight()).putExtra("good_num", huoyuanDetailData.getGood_num()), 101);
                                    break;
                            }
                        }
                    }).show();
                } else {//去认证车辆
                    new YesOrNoDialog(context, new YesOrNoDialogEntity("完成车辆认证后，才能进行货源抢单", "暂不认证", "立即认证"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                        @Override
                        public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                            switch (yesOrNoType) {
                                case BtnOk:
                                    jumpToNextActivity(MineCarActivity.class, false);
                                    break;
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Adds nothing of its own, so failures are handled entirely by BaseActivity.
     */
    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
    }

}
