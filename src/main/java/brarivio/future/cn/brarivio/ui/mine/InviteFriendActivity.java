/*
 * Shows the user's invite QR code, saves it to the phone gallery, and shares invite data to QQ,
 * Qzone, WeChat and WeChat Moments. onCreate starts one request for the share data, and its
 * completion listener stores the result in shareData. Both share handlers read that field. If the
 * loader has no cached result yet, a share tap only starts loading again and the user has to tap
 * once more. Saving works only from the bitmap already shown in the QR image view, so it needs no
 * network data.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Bitmaps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.ShareData;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseCompatActivity {
    @BindView(R.id.iv_qcode) ImageView imageView;

    /**
     * Written only by the load listener in onCreate and read by both share handlers; it holds the
     * last successful share response.
     */
    ShareData shareData;
    LoadData<ShareData> loadData;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        ButterKnife.bind(this);
        // The request is started as soon as the screen opens, so the data is usually ready before
        // the user taps a share button.
        loadData = new LoadData<>(LoadData.Api.app分享, this);
        loadData._setOnLoadingListener(new SimpleHttpListener<ShareData>() {
                @Override
                public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request,
                    IHttpResult<ShareData> result) {
                    shareData = result.getData();
                }
            });
        loadData._loadData();
    }

    @OnClick(R.id.tv_submit) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // Uses the drawable currently shown in the QR view and a fixed name, so each save
                // writes the same shareFileName.jpg and replaces the previous copy.
                saveBmp2Gallery(_Bitmaps.toBitmap(imageView.getDrawable()), "shareFileName");
                break;
        }
    }

    /**
     * QQ and Qzone go through OnekeyShare with a preset platform. The WeChat targets are handled
     * in onWechatShareClick.
     */
    @OnClick({ R.id.tv_qq, R.id.tv_zone }) public void onQQShareClick(View view) {
        // Without a cached response the tap only retries the request and shares nothing; the user
        // must tap again after loading finishes.
        if (!loadData._hasCache())
            loadData._loadData();
        else {
            OnekeyShare oks = new OnekeyShare();
            // The android link becomes the title link, vice_title the body text, img the picture
            // and host_title the title shown by the share dialog.
            oks.setTitleUrl(shareData.android);
            oks.setText(shareData.vice_title);
            oks.setImageUrl(shareData.img);
            oks.setTitle(shareData.host_title);
            switch (view.getId()) {
                case R.id.tv_qq:
                    oks.setPlatform(QQ.NAME);
                    break;
                case R.id.tv_zone:
                    oks.setPlatform(QZone.NAME);
                    break;
            }
            // The platform is preset from the tapped view, so show goes straight to QQ or Qzone
            // instead of offering a platform list.
            oks.show(this);
            showToast("正在唤起,请稍后...");
        }
    }

    @OnClick({ R.id.tv_quan, R.id.tv_weixin }) public void onWechatShareClick(View view) {
        // Same guard as the QQ path: a missing cache triggers a reload and the share is skipped
        // for this tap.
        if (!loadData._hasCache())
            loadData._loadData();
        else {
            Platform.ShareParams params = new Platform.ShareParams();
            // 无链接时分享图片，否则分享网页
            if (TextUtils.isEmpty(shareData.android)) {
                // The share type and the field set next to it go together: the image branch fills
                // only the image URL, and the link branch fills only the page URL.
                params.setShareType(2);
                params.setImageUrl(shareData.img);
            } else {
                params.setShareType(4);
                params.setUrl(shareData.android);
            }
            params.setTitle(shareData.host_title);
            params.setText(shareData.vice_title);
            // Unlike the QQ path, this calls the platform's share directly with the params,
            // without the OnekeyShare dialog.
            switch (view.getId()) {
                case R.id.tv_quan:
                    ShareSDK.getPlatform(WechatMoments.NAME).share(params);
                    break;
                case R.id.tv_weixin:
                    ShareSDK.getPlatform(Wechat.NAME).share(params);
                    break;
            }
            showToast("正在唤起,请稍后...");
        }
    }

    /**
     * 保存
     **/
    public void saveBmp2Gallery(Bitmap bmp, String picName) {
        // Stays null until the target file is built; afterwards the full path is also passed as
        // the title to the media store insert.
        String fileName = null;
        //系统相册目录
        String galleryPath = Environment.getExternalStorageDirectory()
            + File.separator
            + Environment.DIRECTORY_DCIM
            + File.separator
            + "Camera"
            + File.separator;

        // 声明文件对象
        File file = null;
        // 声明输出流
        FileOutputStream outStream = null;

        try {
            // 目标文件对象
            file = new File(galleryPath, picName + ".jpg");
            // 获得文件路径
            fileName = file.toString();
            // 获得输出流，覆盖原有内容
            outStream = new FileOutputStream(fileName);
            // JPEG at quality 90 is written straight to the stream. The stream was opened without
            // append, so an existing file of the same name is overwritten.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
        } catch (Exception e) {
            e.getStackTrace();
            // Nothing was written, so there is nothing to add to the gallery.
            showToast("保存失败");
            return;
        } finally {
            // The finally block closes the stream whether the write succeeded or the catch
            // returned early; a failing close is only printed.
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs only after a successful write. The bitmap is also inserted through MediaStore, and
        // the scan broadcast for the written file lets the gallery index it.
        MediaStore.Images.Media.insertImage(getContentResolver(), bmp, fileName, null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
        showToast("保存成功:" + file.getPath());
    }
}
