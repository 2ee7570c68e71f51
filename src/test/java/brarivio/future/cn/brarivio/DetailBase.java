/*
 * Holds the steps shared by the detail and grab tests: opening a detail screen with the same
 * extras the lists send, reading TextViews, tapping views and dialog buttons, and checking which
 * activity was started next. Each tap first asserts that the view is shown, then advances the main
 * looper by 100 ms, so click handlers and briefly posted work have run before the next check.
 * Dialog buttons are found by their text among the dialogs Robolectric has recorded, skipping any
 * that were already dismissed.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanDetailActivity;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by DetailTest and GrabTest. */
abstract class DetailBase extends AppTestBase {
    /** A detail screen opened as the lists open it; waits until view `filled` shows the server's data. */
    static <T extends Activity> T open(Class<T> cls, String id, boolean mine, int filled) {
        T a = start(cls, new Intent().putExtra("id", id).putExtra("isMine", mine));
        // Passing filled as 0 skips the wait, for a screen that is expected to load nothing, such
        // as a deleted source.
        waitFor("the detail", () -> filled == 0 || text(a, filled).length() > 0);
        return a;
    }

    static String text(View v) {
        // The cast means that passing a view that is not a TextView fails with ClassCastException.
        return ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static void assertShows(Activity a, int[] ids, String[] texts) {
        for (int i = 0; i < ids.length; i++) org.junit.Assert.assertEquals(texts[i], text(a, ids[i]));
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(View v) {
        // performClick also fires on hidden views, so checking visibility first makes a tap on a
        // hidden button fail the test.
        org.junit.Assert.assertTrue("tapped view is not shown", v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static TextView inDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dismissed dialogs, so isShowing filters them out; the
            // first matching text wins, and null means no open dialog offers it.
            TextView t = d.isShowing() ? findText(d.getWindow().getDecorView(), text) : null;
            if (t != null) return t;
        }
        return null;
    }

    /** Waits for a shown dialog offering `text` and taps it. */
    static void tapDialog(String text) {
        // The wait only tests the condition, so the view is looked up again before it is tapped.
        waitFor("a dialog offering " + text, () -> inDialog(text) != null);
        tap(inDialog(text));
    }

    /** Others' goods detail, 抢单, terms accepted: RobOrderActivity is the next started activity. */
    static HuoyuanDetailActivity toGrab(String goodsId) {
        HuoyuanDetailActivity d = open(HuoyuanDetailActivity.class, goodsId, false, R.id.tv_num);
        tap(d, R.id.bt_ok);
        tapDialog("同意");
        return d;
    }

    static void assertStarted(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing started activity is compared as null, which gives an assertion failure rather
        // than a NullPointerException.
        org.junit.Assert.assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
