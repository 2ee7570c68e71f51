/*
 * Second step of the cargo-owner verification. It receives the name, ID number and ID-photo path
 * from the first step, then collects a company name, a salesman and a business-license photo, and
 * submits everything in one request. The salesman list is fetched on the first tap of tv_name and
 * shown in an options picker; choosing an entry stores that salesman's mobile in
 * valueProfessionMobile. The license photo comes from a gallery-or-camera bottom dialog through
 * Lib_SelectPhotoHelper and is compressed in onActivityResult. A successful submit returns
 * RESULT_OK, which the first step relies on to close itself as well.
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
import com.zhusx.core.utils._Lists;

import java.io.File;
import java.util.List;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.LinkNameData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;
import brarivio.future.cn.brarivio.widget.dialog.BottomListDialog;

/**
 *  Describe: 货主第2步
 */

public class GoodsBoss2Activity extends BaseCompatActivity {

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_image)
    FrescoImageView ivImage;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * valueName, valueIdNum and valueImageFile are the extras from the first step and are sent
     * unchanged in the submit.
     */
    String valueName;
    String valueIdNum;
    /**
     * Path of the first step's ID photo. It is read into a File and encoded only at submit time.
     */
    String valueImageFile;
    LoadData<String> submitData;
    LoadData< List<LinkNameData> > userData;
    BottomListDialog dialog;
    Lib_SelectPhotoHelper helper;
    /**
     * The compressed license photo; null means none has been chosen, which blocks submit.
     */
    File imageFile;
    OptionsPickerView salesmanPickerView;
    /**
     * Mobile of the chosen salesman, sent in the submit; it stays empty until a picker choice is
     * made.
     */
    String valueProfessionMobile;
    /**
     * Filled by the list request. The picker's select callback indexes into it, which works
     * because the picker is shown only after a non-empty list arrives.
     */
    List<LinkNameData> nameList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_boss_author2);
        ButterKnife.bind(this);
        valueName = getIntent().getStringExtra("valueName");
        valueIdNum = getIntent().getStringExtra("valueId");
        valueImageFile = getIntent().getStringExtra("valueUserImage");

        init();
    }

    private void init() {
        helper = new Lib_SelectPhotoHelper(this);

        // Position 0 is the first label (album) and position 1 the second (camera); the dialog is
        // dismissed after either.
        dialog = new BottomListDialog(this).setData(_Arrays.asList("相册","拍照"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {

                    case 0:
                        helper._startSelectPhoto(GoodsBoss2Activity.this);
                        break;

                    case 1:
                        helper._startTakePhoto(GoodsBoss2Activity.this);
                        break;
                }
                dialog.dismiss();
            }
        });

        salesmanPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvName.setTextColor(Color.BLACK);
                // options1 is an index into nameList, the same list given to setPicker. The text
                // turns black to replace the placeholder look.
                tvName.setText(nameList.get(options1).linkname);
                valueProfessionMobile = nameList.get(options1).mobile;
            }
        }).build();

        submitData = new LoadData<>(LoadData.Api.个人中心货主认证,this);
        submitData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<String> result) {
                showToast(result.getData());
                setResult(RESULT_OK);
                finish();
            }
        });

        userData = new LoadData<>(LoadData.Api.个人中心新增车辆业务员列表,this);
        userData._setOnLoadingListener(new SimpleHttpListener<List<LinkNameData> >() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<List<LinkNameData> > result) {
                nameList = result.getData();
                // An empty or missing list only shows a toast, so the picker is never opened with
                // nothing to choose.
                if(_Lists.isEmpty(nameList)) {
                    showToast("暂无业务员");
                } else {
                    salesmanPickerView.setPicker(nameList);
                    salesmanPickerView.show();
                }
            }
        });
    }

    @OnClick({R.id.tv_name,R.id.iv_delete,R.id.tv_submit,R.id.iv_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // The checks run in order: salesman, company name, license photo. The first
                // missing item is reported and no request is sent.
                if (TextUtils.isEmpty(valueProfessionMobile)) {
                    showToast("请选择业务员");
                    return;
                }

                String name = editName.getText().toString();
                if(TextUtils.isEmpty(name)) {
                    showToast("请输入企业名称");
                    return;
                }

                if(imageFile==null) {
                    showToast("请选择企业营业执照");
                    return;
                }

                // Argument order: real name, ID number, company name, salesman mobile, ID photo as
                // Base64, license photo as Base64.
                submitData._loadData(valueName,valueIdNum,name,valueProfessionMobile,toBase64String(new File(valueImageFile)),toBase64String(imageFile));
                break;

            case R.id.iv_image:
                dialog.show();
                break;

            case R.id.iv_delete:
                imageFile = null;
                ivDelete.setVisibility(View.GONE);
                ivImage.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_photo_add));
                break;

            case R.id.tv_name:
                // 打开选择
                if(userData._hasCache()) salesmanPickerView.show();
                else userData._loadData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the photo helper. onPhoto runs when the helper yields a file,
        // which is compressed before the preview and the later encoding.
        helper._onActivityResult(requestCode,resultCode,data, new Lib_SelectPhotoHelper.onDataListener() {
            @Override
            public void onPhoto(File file) {
                imageFile = compressFile(file);
                ivImage.setImageURI(Uri.fromFile(imageFile));
                ivDelete.setVisibility(View.VISIBLE);
            }
        });
    }
}
