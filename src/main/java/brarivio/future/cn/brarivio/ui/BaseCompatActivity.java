/*
 * Base activity that registers each instance with AppManager on create and hands it back on
 * destroy. It also gives subclasses helpers to shrink an image into the external cache, read a
 * file as a Base64 string, show a toast and close from a layout click.
 */
package brarivio.future.cn.brarivio.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zhusx.core.app.Lib_BaseActivity;
import com.zhusx.core.utils._Bitmaps;
import com.zhusx.core.utils._Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import brarivio.future.cn.baselibgxh.utils.AppManager;
import brarivio.future.cn.baselibgxh.utils.Base64;

public abstract class BaseCompatActivity extends Lib_BaseActivity {
    public static String EXTRA_BOOLEAN_SELECT_MODE = "isSelCar";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy, so the manager's record follows the activity's
        // lifetime.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    //文件存在时返回压缩到缓存目录的文件，否则返回原文件
    public File compressFile(File file) {
        if (file.exists()) {
            // The cache file is named from the current time in milliseconds, and the source file
            // is left untouched.
            File temp = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = _Bitmaps.decodeBitmap(file.getPath(), 720, 1280, 100);
            _Files.saveToFile(bitmap, temp.getPath());
            // The bitmap is only needed for the save, so its pixel memory is freed at once.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            file = temp;
        }
        return file;
    }

    public String toBase64String(File file) {
        // A missing file and a read error both give an empty string.
        if (!file.exists()) {
            return "";
        }
        try {
            FileInputStream fr = new FileInputStream(file);
            byte[] src = new byte[fr.available()];
            fr.read(src);
            fr.close();
            return Base64.encode(src);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void showToast(String msg) {
        _showToast(msg);
    }

    /**
     * The public void (View) signature is what a layout's android:onClick attribute requires.
     */
    public void onReturn(final View view) {
        finish();
    }

}
