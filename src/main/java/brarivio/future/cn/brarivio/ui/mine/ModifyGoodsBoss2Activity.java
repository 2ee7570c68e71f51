/*
 * Second step of editing a shipper's verification. It receives the ModifyBossData record that the
 * first step filled with name and ID number, and collects a salesman, a company name and a
 * business-licence image. The salesman list is loaded from the server on the first tap on the name
 * field and feeds a picker built in init. Picking a salesman writes their mobile into the record.
 * Submit sends every field, including the first step's hand-held image, and on success returns
 * RESULT_OK, which also closes the first step.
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
import brarivio.future.cn.brarivio.ui.mine.domain.ModifyBossData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;
import brarivio.future.cn.brarivio.widget.dialog.BottomListDialog;

public class ModifyGoodsBoss2Activity extends BaseCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_boss_author2);
        ButterKnife.bind(this);
        // The record arrives from ModifyGoodsBossActivity with linkname and id_num already set,
        // and possibly a new hand_imgFile path.
        en = (ModifyBossData) getIntent().getSerializableExtra("extra_Serializable");
        init();
    }

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.iv_image)
    FrescoImageView ivImage;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    OptionsPickerView salesmanPickerView;
    LoadData<List<LinkNameData>> userData;
    LoadData<String> submitData;
    /**
     * Filled by the userData load. Picker selections index into it, so the picker and this list
     * must come from the same load.
     */
    List<LinkNameData> nameList;
    ModifyBossData en;
    Lib_SelectPhotoHelper helper;
    BottomListDialog dialog;

    private void init() {
        helper = new Lib_SelectPhotoHelper(this);
        dialog = new BottomListDialog(this).setData(_Arrays.asList("相册", "拍照"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        helper._startSelectPhoto(ModifyGoodsBoss2Activity.this);
                        break;
                    case 1:
                        helper._startTakePhoto(ModifyGoodsBoss2Activity.this);
                        break;
                }
                dialog.dismiss();
            }
        });
        // The picker is built before any data exists. setPicker is called only once the salesman
        // list arrives.
        salesmanPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tvName.setTextColor(Color.BLACK);
                tvName.setText(nameList.get(options1).linkname);
                // The choice is stored in the record, not in a field of its own. Submit validates
                // en.profession_mobile.
                en.profession_mobile = nameList.get(options1).mobile;
            }
        }).build();
        submitData = new LoadData<>(LoadData.Api.货主认证信息修改, this);
        submitData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<String> result) {
                showToast(result.getData());
                // ModifyGoodsBossActivity sees RESULT_OK for its REQUEST_ID and finishes as well,
                // closing both steps.
                setResult(RESULT_OK);
                finish();
            }
        });
        userData = new LoadData<>(LoadData.Api.个人中心新增车辆业务员列表, this);
        userData._setOnLoadingListener(new SimpleHttpListener<List<LinkNameData>>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<List<LinkNameData>> result) {
                nameList = result.getData();
                // An empty or null list only shows a toast, and the picker is not shown.
                if (_Lists.isEmpty(nameList)) {
                    showToast("暂无业务员");
                } else {
                    salesmanPickerView.setPicker(nameList);
                    salesmanPickerView.show();
                }
            }
        });
        tvName.setTextColor(Color.BLACK);
        // The label starts with the record's stored profession_mobile rather than a salesman name.
        tvName.setText(en.profession_mobile);
        editName.setText(en.company_name);
        ivImage.setImageURI(en.permit);
    }

    @OnClick({R.id.tv_submit, R.id.iv_delete, R.id.tv_name, R.id.iv_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Both the new file path and the server URL are cleared, so the licence check on
                // submit fails until a new photo is picked.
                en.permitFile = null;
                en.permit = null;
                ivDelete.setVisibility(View.GONE);
                ivImage.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_photo_add));
                break;
            case R.id.iv_image:
                dialog.show();
                break;
            case R.id.tv_submit: {
                if (TextUtils.isEmpty(en.profession_mobile)) {
                    showToast("请选择业务员");
                    return;
                }
                String name = editName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入企业名称");
                    return;
                }
                // Either a newly picked file or the existing server URL satisfies this check.
                if (null == en.permitFile && null == en.permit) {
                    showToast("请选择企业营业执照");
                    return;
                }
                // Both images are sent as toBase64String of their files when a new path exists,
                // and as null otherwise. The hand-held image path comes from the first step.
                submitData._loadData(en.linkname,
                        en.id_num, name, en.profession_mobile,
                        en.hand_imgFile == null ? null : toBase64String(new File(en.hand_imgFile)),
                        en.permitFile == null ? null : toBase64String(new File(en.permitFile)));
            }
            break;
            case R.id.tv_name:
                // With a cached list the already-populated picker is reused. Otherwise the load's
                // listener fills it and shows it.
                if (userData._hasCache()) {
                    salesmanPickerView.show();
                } else {
                    userData._loadData();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper._onActivityResult(requestCode, resultCode, data, new Lib_SelectPhotoHelper.onDataListener() {
            @Override
            public void onPhoto(File file) {
                // Every photo result goes to the business-licence slot. Only its path string is
                // kept, in the record.
                en.permitFile = compressFile(file).getPath();
                ivImage.setImageURI(Uri.fromFile(new File(en.permitFile)));
                ivDelete.setVisibility(View.VISIBLE);
            }
        });
    }
}
