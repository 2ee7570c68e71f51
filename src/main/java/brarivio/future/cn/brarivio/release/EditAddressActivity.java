/*
 * Lets the user pick a place on a map screen, add a detailed address and a contact phone, and
 * returns all of it to the caller. Tapping the area row opens SelectMapSiteActivity.
 * onActivityResult keeps the city, address and coordinates it sends back and shows the address in
 * that row. The confirm button checks each input in turn. If all pass, it puts the stored place
 * data and the typed fields on the launching intent as the RESULT_OK result and closes.
 */
package brarivio.future.cn.brarivio.release;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.brarivio.R;

/**
 * 完善地址信息
 */
public class EditAddressActivity extends BaseActivity {

    /**
     * city, address, lat and lon are set only from the map screen's result, so they stay null or 0
     * until a place is picked.
     */
    private String city;

    private String address;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 经度
     */
    private double lon;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_address);
        initTitleBar("完善地点", Constant.DEFAULT_LEFT_BACK,null);
        findViewById(R.id.tv_sel_area).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_sel_area:
                startActivityForResult(new Intent(context,SelectMapSiteActivity.class),REQUEST_CODE_AREA);
                break;
            case R.id.bt_ok:

                // The area row is filled with the picked address in onActivityResult, and an empty
                // row stops here with a toast.
                String area=findTextView(R.id.tv_sel_area).getText().toString();
                if(TextUtils.isEmpty(area)){
                    showToast("请选择地点");
                    break;
                }
                String detailAddress=findTextView(R.id.et_detail_address).getText().toString();
                if(TextUtils.isEmpty(detailAddress)){
                    showToast("请填写详细地址");
                    break;
                }
                String phone=findTextView(R.id.et_phone).getText().toString();
                if(TextUtils.isEmpty(phone)){
                    showToast("请填写联系电话");
                    break;
                }
                if(!isPhone(phone)){
                    showToast("请填写正确的联系电话");
                    break;
                }
                // The extras are put on the intent that started this screen, so any extras the
                // caller had put there come back with the result too.
                setResult(RESULT_OK,getIntent().putExtra("city", city)
                        .putExtra("address",address)
                        .putExtra("detailAddress",detailAddress)
                        .putExtra("lat",lat)
                        .putExtra("lon",lon)
                        .putExtra("phone",phone));
                finish();
            default:break;
        }
    }

    /**
     * Accepts a 1 followed by ten digits, optionally led by one 0: eleven digits starting with 1,
     * or twelve starting with 01. Spaces, dashes or a +86 prefix fail.
     */
    private boolean isPhone(String phone){
        String regex = "^0?1[0-9]{10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private final int REQUEST_CODE_AREA = 102;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled map screen or a result without data leaves the stored place and the row
        // unchanged.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AREA:
                    city=data.getStringExtra("city");
                    address=data.getStringExtra("address");
                    // Missing coordinates default to 0.
                    lat=data.getDoubleExtra("lat",0);
                    lon=data.getDoubleExtra("lon",0);
                    setText(R.id.tv_sel_area,address);
                    break;
            }
        }
    }
}
