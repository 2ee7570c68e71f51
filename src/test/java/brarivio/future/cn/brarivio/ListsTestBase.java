/*
 * Helpers for the home-list tests. publishGoods seeds the server by posting goods straight over
 * HTTP. tab and list reach the ListView of a home child fragment, and rows, row and tapRow convert
 * data indexes past the header views. pull drives a pull-to-refresh by stepping the main looper's
 * clock by hand. wheels, shown and pick work the NumberPickers of the latest picker dialog.
 */
package brarivio.future.cn.brarivio;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import brarivio.future.cn.baselibgxh.network.NetworkManager;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home-list tests (HomeListsTest, HomeListRulesTest). */
abstract class ListsTestBase extends AppTestBase {

    /** Setup: n goods of 13900000004, posted as _issue_car_001 issue_type 2. */
    void publishGoods(int n, String from, String to, String type) throws Exception {
        // LinkedHashMap keeps insertion order, so the map that is signed and the encoded body list
        // the fields in the same order.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("apiCode", "_issue_car_001");
        p.put("issue_type", "2");
        p.put("userToken", server.loginToken("13900000004"));
        p.put("use_time", "随时用车");
        p.put("loading", from);
        p.put("json", "[{\"unload\":\"" + to + "\"}]");
        p.put("type", type);
        p.put("weight", "30");
        // The token is computed from the fields put so far and then added, so it covers every
        // field except itself.
        p.put("token", NetworkManager.getInstance().getPostToken(p));
        StringBuilder body = new StringBuilder();
        // Each value is URL-encoded as UTF-8; a trailing '&' stays after the last pair.
        for (Map.Entry<String, String> e : p.entrySet()) {
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // One prepared body is posted n times, so n equal to 3 creates three identical goods, each
        // needing its own "error":0 answer.
        for (int i = 0; i < n; i++) {
            // setDoOutput makes HttpURLConnection send a POST, here to the server's base URL.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // The \A delimiter makes Scanner return the whole response as a single token.
            assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"error\":0"));
        }
    }

    /** The home tab's child fragment of this class. */
    static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        // Only the child fragments of the activity's first fragment are searched, and the first
        // instance of cls wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static ListView list(Fragment f) {
        return f.getView().findViewById(R.id.listview);
    }

    /** Data rows, without header and footer. */
    static int rows(ListView list) {
        // A list with no adapter counts as empty. Otherwise the cast needs the ListView to have
        // wrapped its adapter for header or footer views, and the wrapped count leaves those out.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static Object row(ListView list, int i) {
        // i is a data index; adding the header count turns it into an adapter position, so with
        // one header, row 0 is position 1.
        return list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        // Idling 100 ms of main-looper time lets the new selection lay out its rows before they
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** To the last row, where the footer shows. */
    static void toBottom(ListView list) {
        // getCount includes header and footer. With 1 header, 10 rows and 1 footer, the count of
        // 12 gives position 10, the last data row.
        scrollTo(list, list.getCount() - 2);
    }

    static void tapRow(ListView list, int i) {
        int pos = i + list.getHeaderViewsCount();
        scrollTo(list, pos);
        // getChildAt takes an index relative to the first visible position, so the row is scrolled
        // into view first. The position is also passed as the id.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
    }

    /** A finger pulls the frame down and lets go; its scroller re-posts itself at once, so the clock is stepped by hand (only tasks due run). */
    static void pull(PtrFrameLayout frame) {
        // The finger goes down at y=10 and then moves in 30 px steps to y=900, a distance the
        // following assertion requires to start a refresh.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 900; y += 30) frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(frame.isRefreshing());
        // A 15 s wall-clock limit turns a refresh that never ends into a failure instead of a
        // hang.
        long end = System.nanoTime() + 15_000_000_000L;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop runs until refreshing has stopped, the content is back at top 0 and no task is
        // pending.
        while (frame.isRefreshing() || frame.getContentView().getTop() != 0 || !looper.isIdle()) {
            assertTrue("the refresh did not end", System.nanoTime() < end);
            // Each step moves the clock by one 16 ms frame and runs at most 20 due tasks. A task
            // that reposts itself therefore cannot spin forever within one step.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 20 && !looper.isIdle(); i++) looper.runOneTask();
        }
    }

    /** The wheels of the open picker dialog. */
    static List<NumberPicker> wheels() {
        List<NumberPicker> out = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<NumberPicker> out) {
        // The depth-first walk returns the wheels in layout order, and it does not search inside a
        // NumberPicker's own children.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static String shown(NumberPicker wheel) {
        // The value indexes the displayed-values array directly, so this needs displayed values
        // set and a minimum of 0.
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    /** Turns the wheels as a finger does (the change is reported) and taps 确定. */
    static void pick(int... indexes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int i = 0; i < indexes.length; i++) {
            // setValueInternal with true notifies the value-change listener, which setValue does
            // not. Wheel i gets indexes[i], so passing fewer indexes leaves the later wheels
            // unchanged.
            ReflectionHelpers.callInstanceMethod(wheels().get(i), "setValueInternal",
                    ClassParameter.from(int.class, indexes[i]), ClassParameter.from(boolean.class, true));
        }
        clickText(dialog.getWindow().getDecorView(), "确定");
    }
}
