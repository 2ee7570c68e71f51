package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zhusx.core.helper.Lib_SelectPhotoHelper;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of LoginTest, MeTest, MyCarsTest and CertificationTest. */
public abstract class MeTestBase extends AppTestBase {

    protected MainActivity meTab() {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.tab_my);
        waitFor("the profile", () -> text(main, R.id.tv_name).length() > 0);
        return main;
    }

    /** performClick, then idle (ButterKnife's @OnClick takes one click per looper turn); the toast it shows. */
    protected static String tap(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return toast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Taps the view, picks 相册 and feeds the album's answer for REQUEST_ALBUM: a 40x30 JPEG file. */
    protected static void pickPhoto(Activity a, int id) throws Exception {
        tap(a, id);
        ((ListView) dialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Lib_SelectPhotoHelper.REQUEST_ALBUM, album.requestCode);
        File jpeg = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
    }

    /** Taps the view, picks 拍照 and answers REQUEST_CAMERA as a camera does: a 40x30 JPEG written at EXTRA_OUTPUT. */
    protected static void takePhoto(Activity a, int id) throws Exception {
        tap(a, id);
        ((ListView) dialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Lib_SelectPhotoHelper.REQUEST_CAMERA, camera.requestCode);
        try (OutputStream out = a.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Waits for an options picker, turns its first column to this row and taps 确定. */
    protected static void pick(int row) {
        waitFor("a picker", () -> ShadowDialog.getLatestDialog() instanceof OptionsPickerView && ShadowDialog.getLatestDialog().isShowing());
        ReflectionHelpers.<NumberPicker>getField(ShadowDialog.getLatestDialog(), "picker1").setValue(row);
        clickText(dialog(), "确定");
    }

    /** Waits until the activity has started a screen of this class (after a request), then starts it. */
    protected static Activity startNext(Activity from, Class<?> cls) {
        waitFor(cls.getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
        });
        return startNext(from);
    }

    /** The instance now shown after the app's Activity.recreate() (Robolectric recreates through the controller). */
    protected static Activity current(Activity a) {
        return ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(a), "controller")).get();
    }

    /** The finished child's result, back to the activity that started it. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
