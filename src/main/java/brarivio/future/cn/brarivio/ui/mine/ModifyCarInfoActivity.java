/*
 * Edits one saved vehicle. The caller passes an id and a CarDetailData record in the intent, and
 * the record's values fill the form. The tank-type picker gets its options from a server list the
 * first time the type field is tapped. Each of the two licence images is either the server image
 * already shown or a new photo picked from the gallery or camera, compressed by compressFile. On
 * submit the form is validated in order, then submitData is sent; success returns RESULT_OK to the
 * caller and closes the screen. The shared selectType field tells onActivityResult which image
 * slot a photo belongs to.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zhusx.core.helper.Lib_SelectPhotoHelper;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Arrays;
import com.zhusx.core.utils._EditTexts;

import java.io.File;
import java.util.List;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.CarDetailData;
import brarivio.future.cn.brarivio.ui.mine.domain.CarNameData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;
import brarivio.future.cn.brarivio.widget.dialog.BottomListDialog;

public class ModifyCarInfoActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_modify_car);
        ButterKnife.bind(this);
        // The id is sent as the first submit argument. The serialized record must be present,
        // because init reads its fields directly.
        id = getIntent().getStringExtra("extra_id");
        en = (CarDetailData) getIntent().getSerializableExtra("extra_Serializable");
        init();
    }

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_license)
    EditText editLicense;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.edit_weight)
    EditText editWeight;
    @BindView(R.id.iv_driver_delete)
    ImageView ivDriverDelete;
    @BindView(R.id.iv_driver)
    FrescoImageView ivDriver;
    @BindView(R.id.iv_car_delete)
    ImageView ivCarDelete;
    @BindView(R.id.iv_car)
    FrescoImageView ivCar;

    CarDetailData en;
    /**
     * valueType holds the 1-based index of the picked type. Only the picker sets it, and it starts
     * null, so submit refuses until a type has been picked on this screen.
     */
    String id, valueType;
    LoadData<String> submitData;
    LoadData<List<CarNameData>> carNameData;
    OptionsPickerView typePickerView;
    BottomListDialog dialog;
    Lib_SelectPhotoHelper helper;
    int selectType;//0-司机证 1-行驾证
    /**
     * These hold compressed copies of newly picked photos. Null means no new image was chosen for
     * that slot.
     */
    File driverImageFile, carImageFile;

    private void init() {
        submitData = new LoadData<>(LoadData.Api.个人中心我的车辆信息修改, this);
        submitData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<String> result) {
                // The server's message string is toasted. RESULT_OK then lets the launching screen
                // know the edit succeeded.
                showToast(result.getData());
                setResult(RESULT_OK);
                finish();
            }
        });
        carNameData = new LoadData<>(LoadData.Api.个人中心新增车辆罐体类型选择列表, this);
        carNameData._setOnLoadingListener(new SimpleHttpListener<List<CarNameData>>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<List<CarNameData>> result) {
                final List<CarNameData> list = result.getData();
                // The picker is built once, on the first successful load. The list captured here
                // is the one that later selections index into.
                if (null == typePickerView) {
                    typePickerView = new OptionsPickerView.Builder(ModifyCarInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // A 1-based value is stored, so picking the third entry (options1 = 2)
                            // sets valueType to "3". The label comes from that entry's toString.
                            valueType = String.valueOf(options1 + 1);
                            tvType.setTextColor(Color.BLACK);
                            tvType.setText(String.valueOf(list.get(options1)));
                        }
                    }).build();
                    typePickerView.setPicker(list);
                }
                // The picker is shown after every completed load. showType only triggers a load
                // when there is no cached result.
                typePickerView.show();
            }
        });

        helper = new Lib_SelectPhotoHelper(this);
        // Position 0 opens the gallery and position 1 the camera. Both return through
        // onActivityResult, and the dialog is dismissed either way.
        dialog = new BottomListDialog(this).setData(_Arrays.asList("相册", "拍照"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        helper._startSelectPhoto(ModifyCarInfoActivity.this);
                        break;
                    case 1:
                        helper._startTakePhoto(ModifyCarInfoActivity.this);
                        break;
                }
                dialog.dismiss();
            }
        });
        editName.setText(en.car_name);
        editLicense.setText(en.license);
        editWeight.setText(en.load);
        // The text is always set, but it turns black only when a type exists, so an empty type
        // keeps the layout's text colour.
        if (!TextUtils.isEmpty(en.type)) {
            tvType.setTextColor(Color.BLACK);
        }
        tvType.setText(en.type);
        // A visible delete icon marks an image already held on the server. Submit validation reads
        // this visibility to accept that image without a new file.
        if (!TextUtils.isEmpty(en.drive_img)) {
            ivDriverDelete.setVisibility(View.VISIBLE);
        }
        ivDriver.setImageURI(en.drive_img);
        if (!TextUtils.isEmpty(en.run_img)) {
            ivCarDelete.setVisibility(View.VISIBLE);
        }
        ivCar.setImageURI(en.run_img);
    }

    @OnClick({R.id.iv_driver_delete, R.id.iv_driver, R.id.iv_car_delete, R.id.tv_submit, R.id.iv_car, R.id.tv_type})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_driver_delete:
                driverImageFile = null;
                ivDriverDelete.setVisibility(View.GONE);
                ivDriver.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_photo_add));
                break;
            case R.id.iv_driver:
                // selectType has to be set before the dialog opens, because the photo result
                // arrives later and is routed by this value.
                selectType = 0;
                dialog.show();
                break;
            case R.id.iv_car_delete:
                carImageFile = null;
                ivCarDelete.setVisibility(View.GONE);
                ivCar.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_photo_add));
                break;
            case R.id.iv_car:
                selectType = 1;
                dialog.show();
                break;
            case R.id.tv_type:
                showType();
                break;
            // The checks run in form order. The first failure shows a toast and returns without
            // sending.
            case R.id.tv_submit: {
                String carName = editName.getText().toString();
                if (TextUtils.isEmpty(carName)) {
                    showToast("请输入司机姓名");
                    return;
                }
                String license = editLicense.getText().toString();
                if (TextUtils.isEmpty(license)) {
                    showToast("请输入车牌号");
                    return;
                }
                if (TextUtils.isEmpty(valueType)) {
                    showToast("请选择车辆类型");
                    return;
                }
                String weight = editWeight.getText().toString();
                if (TextUtils.isEmpty(weight)) {
                    showToast("请输入最大载重");
                    return;
                }
                // A slot passes if it has a new file or still shows its server image. For example,
                // tapping delete on an existing image with no new pick leaves the file null and
                // the icon GONE, so this toast appears.
                if (null == driverImageFile && ivDriverDelete.getVisibility() != View.VISIBLE) {
                    showToast("请选择车辆驾驶证");
                    return;
                }
                if (null == carImageFile && ivCarDelete.getVisibility() != View.VISIBLE) {
                    showToast("请选择车辆行驶证");
                    return;
                }
                // Arguments go in this order: id, plate, type index, load, name, then the two
                // images. An image is passed through toBase64String only when a new file exists;
                // otherwise null is sent for that slot.
                submitData._loadData(id, license, valueType, weight, carName,
                        driverImageFile == null ? driverImageFile : toBase64String(driverImageFile),
                        carImageFile == null ? carImageFile : toBase64String(carImageFile));
            }
            break;
        }
    }

    private void showType() {
        // The keyboard is hidden first so it does not cover the picker.
        _EditTexts.hideInputMethod(this);
        // With a cached result the picker already exists and is shown directly. Otherwise the
        // load's completion listener builds it and shows it.
        if (carNameData._hasCache()) {
            typePickerView.show();
        } else {
            carNameData._loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper hands back a photo through onPhoto. selectType decides whether it fills the
        // driving-licence slot (0) or the vehicle-licence slot (1).
        helper._onActivityResult(requestCode, resultCode, data, new Lib_SelectPhotoHelper.onDataListener() {
            @Override
            public void onPhoto(File file) {
                if (selectType == 0) {
                    // The compressed copy is both stored for upload and used as the preview.
                    // Showing the delete icon makes this slot pass submit validation.
                    driverImageFile = compressFile(file);
                    ivDriver.setImageURI(Uri.fromFile(driverImageFile));
                    ivDriverDelete.setVisibility(View.VISIBLE);
                } else {
                    carImageFile = compressFile(file);
                    ivCar.setImageURI(Uri.fromFile(carImageFile));
                    ivCarDelete.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
