/*
 * First step of the cargo-owner verification. It checks for a real name, an ID number of 15 or 18
 * characters and an ID-front photo, then starts the second step with those values. The photo comes
 * from a gallery-or-camera bottom dialog through Lib_SelectPhotoHelper and is compressed before
 * the preview. When the second step finishes with RESULT_OK, this screen also returns RESULT_OK
 * and closes, so the caller sees one completed flow.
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
import com.zhusx.core.utils._Arrays;

import java.io.File;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.widget.FrescoImageView;
import brarivio.future.cn.brarivio.widget.dialog.BottomListDialog;

/**
 *  Describe: 货主第1步
 */

public class GoodsBossActivity extends BaseCompatActivity {

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_id)
    EditText editId;
    @BindView(R.id.iv_image)
    FrescoImageView ivImage;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Request code for launching the second step. onActivityResult checks it before handing other
     * results to the photo helper.
     */
    final int REQUEST_ID = 13;

    BottomListDialog dialog;
    Lib_SelectPhotoHelper helper;
    /**
     * The compressed ID-front photo; null blocks submit, and only its path is passed on.
     */
    File imageFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_boss_author);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        helper = new Lib_SelectPhotoHelper(this);

        dialog = new BottomListDialog(this).setData(_Arrays.asList("相册","拍照"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {

                    case 0:
                        helper._startSelectPhoto(GoodsBossActivity.this);
                        break;

                    case 1:
                        helper._startTakePhoto(GoodsBossActivity.this);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    @OnClick({R.id.tv_submit,R.id.iv_image,R.id.iv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                String name = editName.getText().toString();
                if(TextUtils.isEmpty(name)) {
                    showToast("请输入真实姓名");
                    return;
                }

                String idNum = editId.getText().toString();
                // Only the length is checked. A 5- or 17-character entry is rejected, while any
                // 15- or 18-character entry passes whatever its characters, and no trimming is
                // done.
                if(idNum.length()!=15 && idNum.length()!=18) {
                    showToast("请输入正确的身份证号码");
                    return;
                }

                if(imageFile==null) {
                    showToast("请选择身份证正面照");
                    return;
                }

                // Only the file path is passed; the second step reads and encodes the file itself.
                startActivityForResult(new Intent(view.getContext(),GoodsBoss2Activity.class).
                        putExtra("valueName",name).
                        putExtra("valueId",idNum).
                        putExtra("valueUserImage",imageFile.getPath()),REQUEST_ID);
                break;

            case R.id.iv_image:
                dialog.show();
                break;

            case R.id.iv_delete:
                imageFile = null;
                ivDelete.setVisibility(View.GONE);
                ivImage.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_photo_add));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Success from the second step passes RESULT_OK on and finishes. Any other result,
        // including a cancelled second step, goes to the photo helper.
        if(requestCode==REQUEST_ID && resultCode==RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            helper._onActivityResult(requestCode,resultCode,data, new Lib_SelectPhotoHelper.onDataListener() {
                @Override
                public void onPhoto(File file) {
                    // Because the photo is compressed here, the path later sent to the second step
                    // points at the compressed file.
                    imageFile = compressFile(file);
                    ivImage.setImageURI(Uri.fromFile(imageFile));
                    ivDelete.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
