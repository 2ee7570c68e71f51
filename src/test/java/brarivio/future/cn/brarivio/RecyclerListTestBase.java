package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;



import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the RecyclerView list screens' tests (my lists, orders, information, messages, request rules). */
abstract class RecyclerListTestBase extends AppTestBase {
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view with this id (hidden tabs and content still loading are not shown). */
    @SuppressWarnings("unchecked")
    static <V extends View> V shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return (V) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return (V) found;
        }
        return null;
    }

    static <V extends View> V shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** The row count of the shown list, once loaded. */
    static int rows(Activity a) {
        waitFor("a loaded list", () -> shown(a, R.id.recyclerView) != null);
        return ((RecyclerView) shown(a, R.id.recyclerView)).getAdapter().getItemCount();
    }

    static View row(Activity a, int i) {
        waitFor("row " + i, () -> rows(a) > i);
        RecyclerView list = shown(a, R.id.recyclerView);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(6000, EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getChildAt(i);
    }

    /** The texts of the visible TextViews under v, each followed by "|". */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    static void shows(View v, String... texts) {
        String all = "|" + texts(v);
        for (String text : texts) {
            if (!all.contains("|" + text + "|")) throw new AssertionError(text + " is not in " + all);
        }
    }

    /** Taps the phone view and "拨打" in the question: the dialler opens with the number. */
    static void dials(Activity a, View phone, String number) {
        tap(phone);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:" + number, dial.getAction() + " " + dial.getDataString());
    }
}
