/*
 * Base class for Robolectric app tests. Before each test it re-enables ButterKnife clicks, starts
 * a BackendServer on a free port and points the app's base URL at it; after each test it stops the
 * server. Tests drive screens through start, startNext, clickText and login, and wait for network
 * replies with waitFor or settle. Both keep idling the main looper because replies arrive on other
 * threads and are posted back to it.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.brarivio.person.LoginActivity;
import butterknife.internal.DebouncingOnClickListener;
import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement in-process on a free port, points the app's base-URL setting at
 * it, and offers the waits and lookups the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // ButterKnife drops clicks until a posted runnable runs; one left pending by an earlier
        // test would block this test's clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so it is set with a null target; true lets the next click through
        // immediately.
        enabled.set(null, true);
        // Port 0 lets the server choose a free port, which is why baseUrl is read only after
        // start.
        server = new BackendServer(0);
        server.start();
        // Set before any activity is built, so requests made in onCreate already go to this
        // server.
        Constant.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        // Stopped after every test, so each test gets a fresh server.
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is 15 seconds from now; past it the test fails with the given description
        // instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Runs any reply callbacks already posted before checking, so the condition sees
                // their effects.
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(15);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets pending requests settle: idles until nothing new arrives for a short while. */
    protected static void settle() {
        // About half a second in all: 20 rounds of idling plus a 25 ms sleep give replies on other
        // threads time to post back.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen with the SMS code the server sent. */
    protected void login(final String phone) {
        // Cleared first so the login screen starts logged out and isUserLogin turns true only
        // because of this login.
        MyApplication.getInstance().setUserToken(null);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.bt_check_code).performClick();
        // The server records the code it sent for each phone; the test reads it back instead of
        // receiving an SMS.
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.smsCode(phone));
        login.findViewById(R.id.bt_ok).performClick();
        waitFor("the login", () -> MyApplication.getInstance().isUserLogin());
        controller.destroy();
        // Clears the screens that login started so a later startNext does not pick them up.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist and its
        // first requests have been made when it returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** The next activity this one started, built and resumed. */
    protected static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            // fail throws, so the code below never sees a null intent.
            fail("nothing was started from " + from.getClass().getSimpleName());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first shown view under root whose text equals the given text. */
    protected static TextView findText(View root, String text) {
        // Only shown views match, so text inside a hidden fragment, such as a tab list that is not
        // selected, is skipped.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        // Searches depth-first in child order and returns the first match.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void clickText(View root, String text) {
        TextView view = findText(root, text);
        if (view == null) {
            fail("no view shows \"" + text + "\"");
        }
        view.performClick();
        // Runs the main looper so the click's posted work is done before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
