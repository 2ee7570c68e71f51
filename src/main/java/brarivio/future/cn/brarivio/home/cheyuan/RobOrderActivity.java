/*
 * Lets the user pick cars and a tonnage for each to grab an order, capped by a limit passed in the
 * launching intent, then submits the selection. On start it requests a car list and fills a
 * ListView whose rows switch a car on or off, step its quantity, or open UpdateNumActivity to type
 * one. Every change to a selected car reruns reCalTotalSelNum, which keeps totalSelNum current and
 * shows it in tv_num. The confirm button checks the total against limitNum and asks for
 * confirmation; requestSet then posts the selected cars as JSON, and onResponseSuccess tells the
 * two replies apart by request id.
 */
package brarivio.future.cn.brarivio.home.cheyuan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import brarivio.future.cn.baselibgxh.adapter.BaseViewHolder;
import brarivio.future.cn.baselibgxh.adapter.CommonAdapter;
import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialog;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialogEntity;
import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.JsonElementRequest;
import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.network.PureListRequest;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.DefaultMamahaoServerError;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.baselibgxh.utils.ArithmeticUtil;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.baselibgxh.utils.ImageUtils;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.home.domain.CarData;

public class RobOrderActivity extends BaseActivity {
    /**
     * Request ids passed to addRequestQueue, so onResponseSuccess can tell the submit reply from
     * the car-list reply.
     */
    private final int REQUEST_SET = 0, REQUEST_DATAS = 1;
    private List<CarData> datas;
    private CommonAdapter<CarData> adapter;
    /**
     * limitNum is the cap read from the intent; totalSelNum is the sum of sel_num over selected
     * cars only.
     */
    private float limitNum, totalSelNum;
    /**
     * Row whose quantity text was tapped; onActivityResult writes the returned number into it.
     */
    private CarData currentCarData;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rob_order);
        initTitleBar("抢单", Constant.DEFAULT_LEFT_BACK, null);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent, so switching on a car with a positive quantity
        // is refused.
        limitNum = getIntent().getFloatExtra("limitNum", 0);
        findTextView(R.id.tv_num).setHint("剩余可抢单数量" + limitNum);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        datas = new ArrayList<>();
        adapter = new CommonAdapter<CarData>(context, datas,
                R.layout.item_rob_order_car) {
            @Override
            public void convert(BaseViewHolder holder, CarData itemData,
                                int position, ViewGroup parent) {
                holder.setText(R.id.tv_carnum, itemData.getCar_num());
                // A quantity of 0 is shown as empty text rather than as a number.
                holder.setText(R.id.tv_sel_num,
                        itemData.getSel_num() == 0 ? "" : itemData.getSel_num()
                                + "");
                holder.setImageByResource(R.id.iv_check,
                        itemData.isSel() ? R.drawable.bt_switch_on
                                : R.drawable.bt_switch_off,
                        ImageUtils.imgOptionsSmall);
                // These four views are the ones handled by the viewId switch in processClick
                // below.
                addClickListener(holder.getView(R.id.iv_check), position);
                addClickListener(holder.getView(R.id.tv_sel_num), position);
                addClickListener(holder.getView(R.id.bt_reduce_num), position);
                addClickListener(holder.getView(R.id.bt_add_num), position);
            }

            @Override
            public void processClick(int viewId, CarData itemData) {
                super.processClick(viewId, itemData);
                switch (viewId) {
                    case R.id.bt_reduce_num:
                        // The quantity never drops below 1 through this button: 2 becomes 1, and
                        // further taps at 1 change nothing.
                        if (!(itemData.getSel_num() <= 1)) {
                            itemData.setSel_num(itemData.getSel_num() - 1);
                            // Only a selected car counts toward the total, so the total and tv_num
                            // are refreshed only in that case.
                            if (itemData.isSel()) {
                                reCalTotalSelNum();
                                setText(R.id.tv_num, totalSelNum + "");
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.bt_add_num:
                        // The cap applies only to a selected car; an unselected car's quantity can
                        // grow freely and is checked when it is switched on. Example: limit 10,
                        // total 9.5, selected car: 9.5 + 1 > 10, so the toast shows and nothing
                        // changes.
                        if (itemData.isSel() && (totalSelNum + 1) > limitNum) {
                            showToast("只剩余" + limitNum + "吨可抢数量");
                        } else {
                            itemData.setSel_num(itemData.getSel_num() + 1);
                            if (itemData.isSel()) {
                                reCalTotalSelNum();
                                setText(R.id.tv_num, totalSelNum + "");
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.iv_check:
                        // Switching a car on is refused when its quantity would push the total
                        // past the limit, while switching it off always goes through. Example:
                        // limit 10, total 6, unselected car at 5: 6 + 5 = 11 > 10, so it is
                        // refused.
                        if (!itemData.isSel()
                                && (totalSelNum + itemData.getSel_num()) > limitNum) {
                            showToast("只剩余" + limitNum + "吨可抢数量");
                        } else {
                            itemData.setSel(!itemData.isSel());
                            reCalTotalSelNum();
                            setText(R.id.tv_num, totalSelNum + "");
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_sel_num:
                        // The row is remembered for onActivityResult. The remaining room, limitNum
                        // - totalSelNum, is passed as the limitNum extra, and 102 must match the
                        // request code checked there.
                        currentCarData = itemData;
                        startActivityForResult(
                                new Intent(context, UpdateNumActivity.class)
                                        .putExtra("limitNum", limitNum
                                                - totalSelNum), 102);
                        break;
                }
            }
        };
        ListView listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        requestMyCars();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // The returned value replaces the row's quantity, with 1 if the extra is missing. A
            // total that now exceeds limitNum is caught by the check on bt_ok.
            float num = data.getFloatExtra("num", 1);
            currentCarData.setSel_num(num);
            if (currentCarData.isSel()) {
                reCalTotalSelNum();
                setText(R.id.tv_num, totalSelNum + "");
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新计算选中总数量
     */
    private void reCalTotalSelNum() {
        // The total is rebuilt from zero over all rows on every call instead of being adjusted, so
        // toggles and edits in any order give the same result.
        totalSelNum = 0;
        for (CarData cd : datas) {
            if (cd.isSel()) {
                totalSelNum = ArithmeticUtil.add(totalSelNum + "",
                        cd.getSel_num() + "").floatValue();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                String num = findTextView(R.id.tv_num).getText().toString();
                // An empty tv_num or a zero total both mean nothing is selected yet.
                if (TextUtils.isEmpty(num) || totalSelNum == 0) {
                    showToast("请选择抢单数量");
                } else if (totalSelNum > limitNum) {
                    showToast("抢单数量不得超过" + limitNum + "吨");
                } else {
                    // The request is sent only when BtnOk is chosen; the other button just closes
                    // the dialog.
                    new YesOrNoDialog(context, new YesOrNoDialogEntity(
                            "确定抢单吗\n" + "请真实填写抢单信息，提高抢单成功率", "取消",
                            "确定"),
                            new YesOrNoDialog.OnYesOrNoDialogClickListener() {

                                @Override
                                public void onYesOrNoDialogClick(
                                        YesOrNoDialog.YesOrNoType yesOrNoType) {
                                    switch (yesOrNoType) {
                                        case BtnOk:
                                            requestSet();
                                            break;
                                    }
                                }
                            }).show();
                }
                break;
        }
    }

    private void requestSet() {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(
                context, "", this);
        req.setParam("apiCode", "_grab_indent_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        // good_num is passed through unchanged from the launching intent.
        req.setParam("good_num", getIntentExtra("good_num"));
        req.setParam("grab_weight", totalSelNum + "");
        // Each selected car becomes one JsonData entry, with its quantity sent as rough_weight
        // text.
        List<JsonData> jsons = new ArrayList<>();
        for (CarData cd : datas) {
            if (cd.isSel())
                jsons.add(new JsonData(cd.getId(), cd.getSel_num() + ""));
        }
        // Gson writes the public fields car_id and rough_weight as the JSON keys, so renaming them
        // changes what the server receives.
        req.setParam("json", new Gson().toJson(jsons));
        // The token is computed from the parameters set so far, so every other parameter must be
        // set before this line to be covered by it.
        String token = NetworkManager.getInstance()
                .getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_SET, new ReqTag.Builder()
                .handleSimpleRes(true));
    }

    public class JsonData {
        public String car_id, rough_weight;

        public JsonData(String car_id, String rough_weight) {
            this.car_id = car_id;
            this.rough_weight = rough_weight;
        }
    }

    /**
     * The car-list request follows the same pattern as requestSet: parameters first, then a token
     * over them, then queueing under REQUEST_DATAS.
     */
    protected void requestMyCars() {
        showProgressBar(null);
        PureListRequest<CarData, MamaHaoServerError> req = new PureListRequest<>(
                context, "", this, CarData.class);
        req.setParam("apiCode", "_user_car_001");
        req.setParam("onlypasscheck", "1");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        String token = NetworkManager.getInstance()
                .getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DATAS, new ReqTag.Builder()
                .handleSimpleRes(true));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_SET:
                // After a successful grab, the dialog's only button returns RESULT_OK to the
                // caller and closes this screen.
                new YesOrNoDialog(context, new YesOrNoDialogEntity(
                        "抢单信息已通过短信方式发送给货主，请耐心等待货主与您联系!", null, "我知道啦"),
                        new YesOrNoDialog.OnYesOrNoDialogClickListener() {

                            @Override
                            public void onYesOrNoDialogClick(
                                    YesOrNoDialog.YesOrNoType yesOrNoType) {
                                switch (yesOrNoType) {
                                    case BtnOk:
                                        setResult(RESULT_OK);
                                        finish();
                                        break;
                                }
                            }
                        }).show();
                break;
            case REQUEST_DATAS:
                // Rows are appended, not replaced, into the list the adapter shares, so it only
                // needs notifyDataSetChanged to show them.
                datas.addAll((List<? extends CarData>) data);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag,
                                     MamaHaoServerError mamaHaoServerError,
                                     AbstractRequest.MamaHaoError mamaHaoError) {
        super.onResponseFailure(tag, mamaHaoServerError, mamaHaoError);
    }
}
