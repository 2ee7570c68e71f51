/*
 * Shows one grab-order record. onCreate loads the 微信端抢单详情 API with the extra_id string from the
 * launching Intent. When the request completes, init stores the result in data and fills the
 * status banner and the vehicle, route, price and note views. Unloading points are added as
 * inflated rows inside layoutUpload. Tapping the phone number opens a confirmation dialog that
 * dials the driver, but only after data has loaded.
 */
package brarivio.future.cn.brarivio.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Intents;
import com.zhusx.core.utils._Lists;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.RushDetailData;

public class RushOrderDetailActivity extends BaseCompatActivity {
    /**
     * Scroll container handed to LoadingHelper together with the LoadData instance.
     */
    @BindView(R.id.layout_content)
    ScrollView layoutContent;
    @BindView(R.id.iv_image)
    ImageView ivImage;

    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_rough_weight)
    TextView tvRoughWeight;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_fromName)
    TextView tvFromName;
    @BindView(R.id.tv_fromCity)
    TextView tvFromCity;
    @BindView(R.id.layout_upload)
    LinearLayout layoutUpload;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_mileage)
    TextView tvMileage;
    @BindView(R.id.tv_weight)
    TextView tvWight;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_service_price)
    TextView tvServicePrice;
    @BindView(R.id.tv_create_date)
    TextView tvCreateDate;
    @BindView(R.id.tv_note)
    TextView tvNote;

    /**
     * Set in init and null until the request completes; onViewClicked checks it before dialling.
     */
    RushDetailData data ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_rush_detail);
        ButterKnife.bind(this);
        // Passed to the request as it is, even when the Intent carries no such extra.
        String id = getIntent().getStringExtra("extra_id");
        LoadData<RushDetailData> loadData = new LoadData<>(LoadData.Api.微信端抢单详情, this);
        loadData._setOnLoadingListener(new LoadingHelper<RushDetailData>(layoutContent, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<RushDetailData> data) {
                init(data.getData());
            }
        });
        loadData._loadData(id);
    }

    private void init(RushDetailData en) {
        data = en ;
        // indent_status is compared as text. "1" shows the review image in blue, "2" shows the
        // passed image in green, and "3" shows the failure image with the reason in red. Any other
        // value leaves the image and message as the layout defines them.
        switch (String.valueOf(en.indent_status)){
            case "1":
                ivImage.setImageResource(R.drawable.iv_shenhe);
                tvMessage.setTextColor(getResources().getColor(R.color.font_blue));
                tvMessage.setText("认证信息审核中.请耐心等待");
                break;
            case "2":
                ivImage.setImageResource(R.drawable.iv_tongguo);
                tvMessage.setTextColor(Color.parseColor("#59b469"));
                tvMessage.setText("抢单信息已通过\n请提醒司机登录示例运输司机端\n及时完成货物运输");
                break;
            case "3":
                ivImage.setImageResource(R.drawable.iv_shibai);

                tvMessage.setTextColor(getResources().getColor(R.color.red));
                // data was assigned from en at the top of init, so this is en.reason.
                tvMessage.setText(data.reason);
                break;
        }

        tvName.setText(en.car_name);
        tvRoughWeight.setText(en.rough_weight+"吨");
        tvPhone.setText(en.car_mobile);
        tvNum.setText(en.good_num);
        // 装货地
        tvFromName.setText(en.loading);
        tvFromCity.setText(en.loading_address);
        // The date and time are joined with a single space.
        tvDate.setText(en.use_data+" "+en.use_time);
        tvType.setText(en.type);
        tvMileage.setText(en.mileage);
        tvWight.setText(en.weight+"吨");
        // A transportation value of 300 shows as 300元.
        tvPrice.setText(en.transportation+"元");
        tvServicePrice.setText(en.terrace_price+"元");
        tvCreateDate.setText(en.create_time);

        // No rows are added when unload has no entries. unload_address is read at the same index,
        // so it must hold at least as many entries as unload.
        if (!_Lists.isEmpty(en.unload)) {
            for (int i=0;i<en.unload.size();i++){
                // 卸货地: one row per unloading point
                View item = LayoutInflater.from(this).inflate(R.layout.layout_item_order, layoutUpload, false);
                // The row is inflated against layoutUpload with attachToRoot false, so it takes
                // the parent's layout params, and is then added explicitly.
                layoutUpload.addView(item);
                ((TextView)item.findViewById(R.id.tv_toCity)).setText(en.unload_address.get(i));
                ((TextView)item.findViewById(R.id.tv_toName)).setText(en.unload.get(i));
                ((TextView)item.findViewById(R.id.tv_toCity)).setTextColor(Color.parseColor("#333333"));
            }
        }
        tvNote.setText(en.remark);
    }

    /**
     * tv_phone is the only view wired to this handler.
     */
    @OnClick({R.id.tv_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_phone:
                // Taps made before the detail has loaded are ignored.
                if(data!=null) {
                    if (!TextUtils.isEmpty(data.car_mobile)) {
                        new AlertDialog.Builder(this)
                                .setMessage("是否拨打电话给司机?")
                                .setNegativeButton("拨打", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        _Intents.dialPhone(RushOrderDetailActivity.this, data.car_mobile);
                                    }
                                })
                                .setPositiveButton("取消", null)
                                .create()
                                .show();
                    }
                }
                break;
        }
    }
    }
