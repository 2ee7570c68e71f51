/*
 * Second step of adding a car. It takes the driver name, phone and SMS code from the previous
 * screen as intent extras. It then collects the plate, tank type, maximum load and two license
 * photos, and submits everything in one request. The type picker is built once, on the first
 * completed type-list load, and reused after that. Both photo slots share one BottomListDialog and
 * one Lib_SelectPhotoHelper, and selectType tells onActivityResult which slot the returned file
 * belongs to. A successful submit sets RESULT_OK and finishes, which AddCarActivity relies on to
 * close itself.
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
import brarivio.future.cn.brarivio.ui.mine.domain.CarNameData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;
import brarivio.future.cn.brarivio.widget.dialog.BottomListDialog;

public class AddCar2Activity extends BaseCompatActivity {

    @BindView(R.id.edit_license)
    EditText editLicense;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.edit_weight)
    EditText editWeight;
    @BindView(R.id.iv_driver_delete)
    ImageView ivDriverDelete;

    /**
     * Built lazily in the type-list callback, so it is null until the first load completes;
     * showType relies on the cache check to avoid showing it earlier.
     */
    OptionsPickerView typePickerView;
    @BindView(R.id.iv_driver)
    FrescoImageView ivDriver;
    @BindView(R.id.iv_car)
    FrescoImageView ivCar;
    @BindView(R.id.iv_car_delete)
    ImageView ivCarDelete;

    BottomListDialog dialog;
    /**
     * 0 means the driver license slot and any other value the car license slot; it is set just
     * before the source dialog opens.
     */
    int selectType;

    LoadData<List<CarNameData>> carNameData;
    LoadData<String> submitData;

    Lib_SelectPhotoHelper helper;

    /**
     * Copied from the intent in onCreate and passed to the submit request unchanged; null if the
     * extra is missing.
     */
    String valueName;
    String valuePhone;
    String valueCode;

    /**
     * One-based position of the chosen type, as text; null until a type is picked, which the
     * submit check rejects.
     */
    String valueType;

    /**
     * Compressed copies of the chosen photos; null means no photo, which blocks submit.
     */
    File driverImageFile;
    File carImageFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_add_car_2);
        ButterKnife.bind(this);
        valueName = getIntent().getStringExtra("valueName");
        valuePhone = getIntent().getStringExtra("valuePhone");
        valueCode = getIntent().getStringExtra("valueCode");
        init();
    }

    private void init() {
        submitData = new LoadData<>(LoadData.Api.个人中心我的车辆新增, this);
        submitData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<String> result) {
                // Shows the server's reply text, marks the result OK and closes, so the previous
                // step can close too.
                showToast(result.getData());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onLoadError(LoadData.Api api, HttpRequest<Object> request, IHttpResult<String> result, boolean hasCache, String msg) {
                // The server's refusal, such as of the SMS code typed in AddCarActivity, is shown.
                showToast(msg);
            }
        });
        carNameData = new LoadData<>(LoadData.Api.个人中心新增车辆罐体类型选择列表, this);
        carNameData._setOnLoadingListener(new SimpleHttpListener<List<CarNameData>>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<List<CarNameData>> result) {
                // Declared final because the selection listener captures this list; since the
                // picker is built only once, later loads never replace it.
                final List<CarNameData> list = result.getData();
                if (null == typePickerView) {
                    typePickerView = new OptionsPickerView.Builder(AddCar2Activity.this,
                            new OptionsPickerView.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                    // options1 is zero-based, so picking the first entry sends "1"
                                    // and the third sends "3".
                                    valueType = String.valueOf(options1 + 1);
                                    tvType.setTextColor(Color.BLACK);
                                    tvType.setText(String.valueOf(list.get(options1)));
                                }
                            })
                            .build();
                    typePickerView.setPicker(list);
                }
                typePickerView.show();
            }
        });

        helper = new Lib_SelectPhotoHelper(this);

        // One dialog serves both photo slots: item 0 opens the gallery picker and item 1 the
        // camera, and the dialog is dismissed either way.
        dialog = new BottomListDialog(AddCar2Activity.this)
                .setData(_Arrays.asList("相册", "拍照"), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                helper._startSelectPhoto(AddCar2Activity.this);
                                break;
                            case 1:
                                helper._startTakePhoto(AddCar2Activity.this);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
    }

    @OnClick({
            R.id.tv_type,
            R.id.tv_submit,
            R.id.iv_driver,
            R.id.iv_driver_delete,
            R.id.iv_car,
            R.id.iv_car_delete,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_driver:
                selectType = 0;
                dialog.show();
                break;

            case R.id.iv_driver_delete:
                driverImageFile = null;
                ivDriverDelete.setVisibility(View.GONE);
                ivDriver.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_photo_add));
                break;

            case R.id.iv_car:
                selectType = 1;
                dialog.show();
                break;
            case R.id.iv_car_delete:
                carImageFile = null;
                ivCarDelete.setVisibility(View.GONE);
                ivCar.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_photo_add));
                break;
            case R.id.tv_type:
                showType();
                break;
            case R.id.tv_submit:
                // Checks run in order and stop at the first failure with a toast: plate, type,
                // weight, driver license photo, car license photo. Weight is sent as typed, with
                // no numeric check.
                final String license = editLicense.getText().toString();
                if (TextUtils.isEmpty(license)) {
                    showToast("请输入车牌号");
                    break;
                }
                if (TextUtils.isEmpty(valueType)) {
                    showToast("请选择车辆类型");
                    break;
                }
                String weight = editWeight.getText().toString();
                if (TextUtils.isEmpty(weight)) {
                    showToast("请输入最大载重");
                    break;
                }
                if (null == driverImageFile) {
                    showToast("请选择车辆驾驶证");
                    break;
                }
                if (null == carImageFile) {
                    showToast("请选择车辆行驶证");
                    break;
                }
                // Argument order matters to the request: first the three values from the first
                // step, then plate, type and weight, then the two photos encoded by the inherited
                // toBase64String.
                submitData._loadData(valueName, valuePhone, valueCode,
                        license, valueType, weight,
                        toBase64String(driverImageFile),
                        toBase64String(carImageFile));
                break;
        }
    }

    private void showType() {
        _EditTexts.hideInputMethod(this);
        // With a cached list the picker already exists from the first callback, so it is just
        // shown; otherwise a load starts and its callback shows the picker.
        if (carNameData._hasCache()) {
            typePickerView.show();
        } else {
            carNameData._loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the helper's photo callback is handled. The file is routed by selectType,
        // compressed by the inherited compressFile and previewed, and its delete icon is shown.
        helper._onActivityResult(requestCode, resultCode, data, new Lib_SelectPhotoHelper.onDataListener() {
            @Override
            public void onPhoto(File photo) {
                if (selectType == 0) {
                    driverImageFile = compressFile(photo);
                    ivDriver.setImageURI(Uri.fromFile(driverImageFile));
                    ivDriverDelete.setVisibility(View.VISIBLE);
                } else {
                    carImageFile = compressFile(photo);
                    ivCar.setImageURI(Uri.fromFile(carImageFile));
                    ivCarDelete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
