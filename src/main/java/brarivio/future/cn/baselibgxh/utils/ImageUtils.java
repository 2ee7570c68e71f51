package brarivio.future.cn.baselibgxh.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared Universal Image Loader display options.
 */
public class ImageUtils {

    /**
     * For small pictures in lists: cached in memory and on disk, the old picture is cleared
     * before a recycled row loads its new one.
     */
    public static DisplayImageOptions imgOptionsSmall = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
