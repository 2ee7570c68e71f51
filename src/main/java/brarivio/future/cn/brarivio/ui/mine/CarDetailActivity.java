/*
 * Shows one vehicle's details and lets the user delete the vehicle or open the screens that edit
 * its info or its phone number. The vehicle id comes from the launching Intent. onCreate sets up
 * two LoadData requests: a detail load, whose result goes through initView into the bound views
 * and is cached in carDetail, and a delete request, which is sent only after the user confirms in
 * a dialog. Both edit screens are started with the same REQUEST_ID, and when either returns
 * RESULT_OK the activity recreates itself so the detail is fetched again. A successful delete
 * returns RESULT_OK to the caller so the caller can refresh.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;

import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialog;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialogEntity;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.CarDetailData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;

/**
 *  Describe: 车辆详情
 */

public class CarDetailActivity extends BaseCompatActivity {

    @BindView(R.id.iv_image)
    ImageView imageView;
    @BindView(R.id.layout_nar)
    ViewGroup narLayout;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.tv_message)
    TextView messageTv;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_license)
    TextView tvLicense;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.iv_driver)
    FrescoImageView ivDriver;
    @BindView(R.id.iv_car)
    FrescoImageView ivCar;
    @BindView(R.id.tv_modify_phone)
    TextView tvModifyPhone;
    /**
     * Delete request. It is built in onCreate and sent from the confirmation dialog with the same
     * id as the detail load.
     */
    LoadData<String> deleteData;
    String id;
    /**
     * One request code is shared by the modify-info and modify-phone screens, so onActivityResult
     * cannot tell them apart and refreshes after either one.
     */
    final int REQUEST_ID = 0x57;
    /**
     * The last loaded detail. It is null until the detail request completes, and it is passed
     * whole to the modify-info screen.
     */
    CarDetailData carDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_car_detail);
        // Binding must come before any use of the view fields, including the layoutContent passed
        // to the loading helper.
        ButterKnife.bind(this);
        // The same "extra_id" value is reused for the detail load, the delete request and both
        // edit screens.
        id = getIntent().getStringExtra("extra_id");
        deleteData = new LoadData<>(LoadData.Api.个人中心车辆删除,this);
        deleteData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<String> result) {
                showToast(result.getData());
                // 成功之后, 返回这个页面,自己销毁掉,刷新前一个页面
                setResult(RESULT_OK);
                finish();
            }
        });

        LoadData<CarDetailData> loadData = new LoadData<>(LoadData.Api.微信端车辆详情,this);
        // LoadingHelper receives layoutContent and the request itself; only the completion
        // callback is overridden here.
        loadData._setOnLoadingListener(new LoadingHelper<CarDetailData>(layoutContent,loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<CarDetailData> result) {
                initView(result.getData());
            }
        });

        // The detail loads once per activity instance; the recreate() call in onActivityResult is
        // what triggers a reload.
        loadData._loadData(id);
    }

    private void initView(CarDetailData carDetail) {
        this.carDetail = carDetail; // 缓存数据
        tvName.setText(carDetail.car_name);
        tvPhone.setText(carDetail.car_mobile);
        tvLicense.setText(carDetail.license);
        tvType.setText(carDetail.type);
        tvCount.setText(carDetail.load);
        // car_status is turned into a string, so any type compares as text such as "2". Values
        // other than "1", "2" or "3" skip the header setup, but the text fields above and the
        // photos below are still set.
        switch (String.valueOf(carDetail.car_status)) {
            case "1":
                messageTv.setText("车辆信息审核中,请耐心等待");
                messageTv.setTextColor(getResources().getColor(R.color.font_blue));
                imageView.setImageResource(R.drawable.iv_shenhe);
                // Under review: the layout_nar area is hidden and the phone-change entry becomes
                // invisible but still takes up its space.
                narLayout.setVisibility(View.GONE);
                tvModifyPhone.setVisibility(View.INVISIBLE);
                break;

            case "2":
                messageTv.setText("审核通过,该车辆可以在平台进行抢单");
                messageTv.setTextColor(Color.parseColor("#59b469"));
                imageView.setImageResource(R.drawable.iv_tongguo);
                // Approved: only the delete entry is hidden; layout_nar and the phone-change entry
                // keep their layout state.
                tvDelete.setVisibility(View.GONE);

                break;

            case "3":
                // Rejected: the reason from the server is shown on a second line after the fixed
                // prefix.
                messageTv.setText("审核不通过:\n"+carDetail.reason);
                messageTv.setTextColor(Color.RED);
                narLayout.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.iv_shibai);
                tvModifyPhone.setVisibility(View.INVISIBLE);
                break;
        }
        // Both photos are set whatever the status is.
        ivDriver.setImageURI(carDetail.drive_img);
        ivCar.setImageURI(carDetail.run_img);

    }

    @OnClick({R.id.tv_delete,R.id.tv_modify_info,R.id.tv_modify_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                new YesOrNoDialog(view.getContext(), new YesOrNoDialogEntity("是否确认删除车辆信息?", "取消", "删除"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                    @Override
                    public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                        // Only BtnOk sends the delete; any other choice does nothing here.
                        switch (yesOrNoType) {
                            case BtnOk:
                                deleteData._loadData(id);
                                break;
                        }
                    }
                }).show();
                break;

            case R.id.tv_modify_info:
                // carDetail is passed as a Serializable extra. If this is clicked before the
                // detail load completes, it is null.
                startActivityForResult(new Intent(view.getContext(), ModifyCarInfoActivity.class).
                        putExtra("extra_id",id).
                        putExtra("extra_Serializable",carDetail),REQUEST_ID);
                break;

            case R.id.tv_modify_phone:
                startActivityForResult(new Intent(view.getContext(), ModifyPhoneActivity.class).
                        putExtra("extra_id",id),REQUEST_ID);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both REQUEST_ID and RESULT_OK are required. recreate() rebuilds the activity, which
        // reads the same Intent id and fetches the detail again.
        if(requestCode==REQUEST_ID && resultCode==RESULT_OK) {
            recreate();
        }
    }
}
