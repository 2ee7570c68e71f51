/*
 * First step of editing a shipper's verification. init fetches the current ModifyBossData, through
 * a LoadingHelper tied to the content layout, and initData shows the name, ID number and hand-held
 * ID image. Submit checks the form, copies the name and ID number into the record, and starts
 * ModifyGoodsBoss2Activity with it for a result. If that second step returns RESULT_OK, this
 * screen also returns RESULT_OK and finishes. Any other result is treated as a possible photo
 * pick.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.helper.Lib_SelectPhotoHelper;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Arrays;

import java.io.File;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.ModifyBossData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;
import brarivio.future.cn.brarivio.widget.dialog.BottomListDialog;

public class ModifyGoodsBossActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_boss_author);
        ButterKnife.bind(this);
        init();
    }

    /**
     * The content layout is given to the LoadingHelper along with the load that fills this screen.
     */
    @BindView(R.id.layout_content)
    View contentLayout;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_id)
    EditText editId;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_image)
    FrescoImageView ivImage;


    Lib_SelectPhotoHelper helper;
    BottomListDialog dialog;
    /**
     * The record stays null until the load completes. It is then edited here and passed whole to
     * the second step.
     */
    ModifyBossData en;


    private void init() {
        helper = new Lib_SelectPhotoHelper(this);
        dialog = new BottomListDialog(this).setData(_Arrays.asList("相册", "拍照"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        helper._startSelectPhoto(ModifyGoodsBossActivity.this);
                        break;
                    case 1:
                        helper._startTakePhoto(ModifyGoodsBossActivity.this);
                        break;
                }
                dialog.dismiss();
            }
        });
        // The fetch starts as soon as the screen is set up. Its result reaches initData through
        // __onComplete.
        LoadData<ModifyBossData> loadData = new LoadData<>(LoadData.Api.货主认证信息显示, this);
        loadData._setOnLoadingListener(new LoadingHelper<ModifyBossData>(contentLayout, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<ModifyBossData> result) {
                initData(result.getData());
            }
        });
        loadData._loadData();
    }

    private void initData(ModifyBossData data){
        en=data;
        editName.setText(data.linkname);
        editId.setText(data.id_num);
        ivImage.setImageURI(data.hand_img);
    }
    /**
     * Request code 13 separates the second step's result from the photo helper's results in
     * onActivityResult.
     */
    final int REQUEST_ID=0xd;

    @OnClick({R.id.tv_submit, R.id.iv_image, R.id.iv_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Both the new file path and the server URL are cleared, so the image check on
                // submit fails until a new photo is picked.
                en.hand_imgFile = null;
                en.hand_img = null;
                ivDelete.setVisibility(View.GONE);
                ivImage.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_photo_add));
                break;
            case R.id.iv_image:
                dialog.show();
                break;
            case R.id.tv_submit:
                String name = editName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入真实姓名");
                    return;
                }
                String idNum = editId.getText().toString();
                // Only lengths 15 and 18 pass, so a 17-character entry shows this toast. The
                // characters themselves are not checked.
                if (idNum.length()!=15 &&idNum.length()!=18) {
                    showToast("请输入正确的身份证号码");
                    return;
                }
                // A server URL or a newly picked file path is enough.
                if (TextUtils.isEmpty(en.hand_img)  && en.hand_imgFile ==null) {
                    showToast("请选择身份证正面照");
                    return;
                }
                // These values are written into the record before it is serialized into the
                // intent, because the second step sends en.linkname and en.id_num.
                en.linkname=name;
                en.id_num=idNum;
                startActivityForResult(new Intent(v.getContext(), ModifyGoodsBoss2Activity.class).putExtra("extra_Serializable", en),REQUEST_ID);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The second step only returns RESULT_OK after a successful submit, so both screens close
        // together.
        if(requestCode==REQUEST_ID && resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }else{
            // Every other result goes to the photo helper, which calls onPhoto when it yields a
            // file.
            helper._onActivityResult(requestCode, resultCode, data, new Lib_SelectPhotoHelper.onDataListener() {
                @Override
                public void onPhoto(File file) {
                    // The compressed copy's path is stored in the record. The second step reads it
                    // and uploads it as the hand-held image.
                    en.hand_imgFile = compressFile(file).getPath();
                    ivImage.setImageURI(Uri.fromFile(new File(en.hand_imgFile)));
                    ivDelete.setVisibility(View.VISIBLE);
                }
            });
        }

    }
}
