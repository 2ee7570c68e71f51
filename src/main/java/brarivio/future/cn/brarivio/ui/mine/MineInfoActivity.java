/*
 * Shows the signed-in user's avatar and nickname from UserManager and lets the user change the
 * avatar, edit the name, or sign out. An avatar change runs in this order: the bottom dialog
 * starts a gallery pick or camera capture, onActivityResult gets the photo file from the helper,
 * and the upload request sends it encoded. On success the upload listener stores the local file
 * URI as the avatar. After an avatar or name change, RESULT_OK is set so the caller can refresh.
 * Signing out clears the stored token and user id, closes every activity and opens the login
 * screen.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.helper.Lib_SelectPhotoHelper;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Arrays;

import java.io.File;

import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.utils.AppManager;
import brarivio.future.cn.baselibgxh.utils.SharedPreference;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.network.UserManager;
import brarivio.future.cn.brarivio.person.LoginActivity;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.widget.FrescoImageView;
import brarivio.future.cn.brarivio.widget.dialog.BottomListDialog;

/**
 * 我的个人信息
 */
public class MineInfoActivity extends BaseCompatActivity {
  @BindView(R.id.iv_head) FrescoImageView headImg;
  @BindView(R.id.tv_name) TextView tvName;

  BottomListDialog dialog;
  Lib_SelectPhotoHelper helper;
  LoadData<String> uploadData;
  /**
   * Set just before the upload starts, so the success listener can point the avatar at the file
   * that was sent.
   */
  File headImageFile;
  /**
   * Used only for the name editor; onActivityResult passes every other result on to the photo
   * helper.
   */
  final int REQUEST_ID = 0x202;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_info);
    ButterKnife.bind(this);
    init();
  }

  private void init() {
    headImg.setImageURI(UserManager.getInstance().avatar_url);
    tvName.setText(UserManager.getInstance().nickname);

    // The photo helper is created with 300 by 300 as its size arguments and handles both the
    // gallery and the camera flow.
    helper = new Lib_SelectPhotoHelper(this, 300, 300);
    dialog = new BottomListDialog(this).setData(_Arrays.asList(new String[]{"相册", "拍照"}), new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
          case 0:
            helper._startSelectPhoto(MineInfoActivity.this);
            break;
          case 1:
            helper._startTakePhoto(MineInfoActivity.this);
            break;
        }
        dialog.dismiss();
      }
    });
    uploadData = new LoadData<>(LoadData.Api.个人中心头像昵称修改, this);
    uploadData._setOnLoadingListener(new SimpleHttpListener<String>() {
          @Override
          public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<String> result) {
            showToast(result.getData());
            // The avatar is shown from the local file instead of a server URL, so it updates
            // without another download.
            UserManager.getInstance().avatar_url = "file://" + headImageFile.getPath();
            headImg.setImageURI(UserManager.getInstance().avatar_url);
            setResult(RESULT_OK);
          }
        });
  }

  @OnClick({ R.id.layout_head, R.id.layout_name, R.id.tv_exit }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.layout_head:
        dialog.show();
        break;
      case R.id.layout_name:
        startActivityForResult(new Intent(view.getContext(), ModifyNameActivity.class), REQUEST_ID);
        break;
      case R.id.tv_exit:
        new AlertDialog.Builder(this).setMessage("确定退出当前帐号?")
            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                // Token and user id are blanked both in shared preferences and in the application
                // object, so neither stored copy keeps the old session.
                SharedPreference.saveToSP(MineInfoActivity.this, "userToken", "");       // 用户数据
                SharedPreference.saveToSP(MineInfoActivity.this, "userId", "");        // 用户数据
                MyApplication.getInstance().setUserToken("");  // 用户数据
                MyApplication.getInstance().setUserId("");
                // Every activity is finished before login starts, so Back cannot return to a
                // signed-in screen.
                AppManager.getInstance().finishAllActivity();
                startActivity(new Intent(MineInfoActivity.this, LoginActivity.class));
              }
            }).create().show();
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A successful name edit needs only the nickname re-read from UserManager; the name editor's
    // data intent is not read.
    if (requestCode == REQUEST_ID && resultCode == RESULT_OK) {
      tvName.setText(UserManager.getInstance().nickname);
      setResult(RESULT_OK);
    } else {
      // Any other result, including a cancelled name edit, goes to the photo helper, which calls
      // onPhoto when it has a photo file.
      helper._onActivityResult(requestCode, resultCode, data, new Lib_SelectPhotoHelper.onDataListener() {
        @Override public void onPhoto(File file) {
          headImageFile = file;
          // The file goes through compressFile and then toBase64String, and is sent as the
          // avatar_url parameter.
          uploadData._loadData("avatar_url", toBase64String(compressFile(file)));
        }
      });
    }
  }
}
