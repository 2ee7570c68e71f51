package brarivio.future.cn.baselibgxh.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Small helpers used all over the app.
 */
public class CommonUtils {

    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * The drawable with its bounds set to its own size, ready for TextView.setCompoundDrawables.
     */
    @SuppressWarnings("deprecation")
    public static Drawable GetDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, Math.max(0, drawable.getIntrinsicWidth()), Math.max(0, drawable.getIntrinsicHeight()));
        }
        return drawable;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Height of the status bar in pixels, from the system dimension, else from the window's
     * visible frame.
     */
    public static int getStatusHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            int height = activity.getResources().getDimensionPixelSize(resId);
            if (height > 0) {
                return height;
            }
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * The installed version as the server's version record holds it: the manifest's versionName
     * (for example "1.0"), or the versionCode as text when no name is declared. Compared with
     * String.equals.
     */
    public static String getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (!TextUtils.isEmpty(info.versionName)) {
                return info.versionName;
            }
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the dialer with the number filled in; the user still presses call.
     */
    public static void readyCall(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "暂无联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "无法拨打电话", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts navigation to the point (lat, lon): in AMap when it is installed, else through any
     * map app that handles a geo: address.
     */
    public static void navi(Context context, String lat, String lon, String name) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            Toast.makeText(context, "暂无位置信息", Toast.LENGTH_SHORT).show();
            return;
        }
        String label = TextUtils.isEmpty(name) ? "目的地" : name;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                + Uri.encode(context.getPackageName()) + "&poiname=" + Uri.encode(label)
                + "&lat=" + lat + "&lon=" + lon + "&dev=0&style=2"));
        intent.setPackage(AMAP_PACKAGE);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon
                    + "?q=" + lat + "," + lon + "(" + Uri.encode(label) + ")"));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可用的地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
