/*
 * Robolectric tests of MainActivity's own behaviour, each against the test server with a freshly
 * started activity. They cover the first-start guide, tab switching, the publish overlay, the Back
 * rules and the version check with its download. They also cover the unread dot, the location
 * permission flow, an opened push and the pages behind a banner and the agreement. Private helpers
 * find the update dialog among the shown dialogs, read a WebViewActivity's loaded URL and return
 * the one visible top-level fragment.
 */
package brarivio.future.cn.brarivio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialog;
import brarivio.future.cn.brarivio.home.HomeFragment;
import brarivio.future.cn.brarivio.information.InformationFragment;
import brarivio.future.cn.brarivio.order.OrderFragment;
import brarivio.future.cn.brarivio.person.LoginActivity;
import brarivio.future.cn.brarivio.person.MyFragment;
import brarivio.future.cn.brarivio.ui.message.MessageActivity;
import brarivio.future.cn.brarivio.ui.message.SystemNotifyActivity;
import brarivio.future.cn.brarivio.widget.HuoyuanSortNaviBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's own work: guide, tabs, publish overlay, Back, version check, unread dot, location, push, web pages. */
public class MainScreenTest extends AppTestBase {
    /**
     * The three permissions expected in one request; they are compared as sets, so their order
     * does not matter.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    /**
     * The application is used to read started activities and services and to grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // The guide once, the four tabs, the publish overlay, Back twice leaves.
    @Test
    public void firstStartGuideTabsPublishOverlayAndBackTwice() {
        MainActivity main = start(MainActivity.class);
        ImageView logo = main.findViewById(R.id.logo);
        // Each click on the guide image moves to the next drawable, and after the fourth click the
        // image must be hidden.
        for (int page : new int[]{R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04}) {
            assertTrue(logo.isShown());
            assertEquals(page, shadowOf(logo.getDrawable()).getCreatedFromResId());
            logo.performClick();
        }
        assertFalse(logo.isShown());
        // A second start has no guide view at all, so the guide is shown only on the first start.
        assertNull(start(MainActivity.class).findViewById(R.id.logo));

        // tabs[i] must show pages[i]; home comes last, so the activity ends on its start page.
        int[] tabs = {R.id.tab_order, R.id.tab_message, R.id.tab_my, R.id.tab_home};
        Class<?>[] pages = {OrderFragment.class, InformationFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            // shownPage fails when two pages are visible, so each switch must also hide the
            // previous page.
            assertEquals(pages[i], shownPage(main).getClass());
        }

        View overlay = main.findViewById(R.id.view_public);
        main.findViewById(R.id.tab_publish).performClick();
        assertTrue(overlay.isShown());
        overlay.findViewById(R.id.view_mask).performClick();
        assertFalse(overlay.isShown());
        main.findViewById(R.id.tab_publish).performClick();
        // With the overlay open, Back only closes it and shows no exit toast.
        main.onBackPressed();
        assertFalse(overlay.isShown());
        assertNull(toast());
        main.onBackPressed();
        // The first Back with nothing open shows the exit_app toast and keeps the activity; a
        // second Back right after finishes it.
        assertEquals(main.getString(R.string.exit_app), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // Rule: Back first closes the goods-type filter; a first Back is forgotten after 2 s.
    @Test
    public void backClosesTheGoodsFilterFirstAndForgetsAFirstBackAfterTwoSeconds() throws InterruptedException {
        MainActivity main = start(MainActivity.class);
        ((HuoyuanSortNaviBar) main.findViewById(R.id.sort_navi_bar)).navi_bar_tvs[2].performClick();
        View filter = main.findViewById(R.id.goods_type_view);
        waitFor("the goods-type filter", filter::isShown);
        // The count taken here lets the test check that closing the filter shows no toast.
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed();
        // The filter and the mask are both hidden by this single Back.
        assertFalse(filter.isShown() || main.findViewById(R.id.view_mask).isShown());
        assertEquals(toasts, ShadowToast.shownToastCount());
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), toast());
        // Sleeping past 2 s makes the next Back a new first Back again. It toasts instead of
        // finishing, giving two toasts in total.
        Thread.sleep(2300);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    // The same version asks nothing; another one offers 去更新, which downloads and refuses the unsigned file.
    @Test
    public void versionCheckOffersTheUpdateAndRefusesAForeignPackage() throws Exception {
        MainActivity same = start(MainActivity.class);
        // personData set means the start requests were answered, and settle gives a possible
        // dialog time to appear before asserting there is none.
        waitFor("the start requests", () -> same.personData != null);
        settle();
        assertNull(updateDialog());

        // A higher version on the server makes the next start offer an update.
        server.setCurrentVersion("2.0", "2", "新版本");
        MainActivity main = start(MainActivity.class);
        waitFor("the update dialog", () -> updateDialog() != null);
        View dialog = updateDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "版本更新"));
        assertNotNull(findText(dialog, "取消"));
        clickText(dialog, "去更新");
        // The 下载失败 toast marks the end of the download, yet the file must still have been written
        // to the external cache.
        waitFor("the download's end", () -> "下载失败".equals(toast()));
        File apk = new File(main.getExternalCacheDir(), "brarivio-2.0.apk");
        // The stored bytes must contain the file name, so they came from the served download.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("brarivio-2.0.apk"));
        // Every started intent is drained, and none may be ACTION_VIEW, so no screen was opened to
        // install the file.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    // The dot shows for unread notices and transport news, the icon opens messages, reading them hides it.
    @Test
    public void unreadDotShowsUntilTheMessagesAreRead() {
        login("13900000001");
        // Clearing earlier intents leaves only the screens opened below for startNext.
        shadowOf(app).clearNextStartedActivities();
        // The controller is kept so that main can later be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View dot = main.findViewById(R.id.view_dot);
        waitFor("the unread dot", dot::isShown);
        main.findViewById(R.id.iv_message).performClick();
        Activity messages = startNext(main);
        assertTrue(messages instanceof MessageActivity);
        // Opening both lists and waiting for their rows makes both kinds of message count as read.
        for (int entry : new int[]{R.id.layout_notify, R.id.layout_status}) {
            messages.findViewById(entry).performClick();
            RecyclerView list = startNext(messages).findViewById(R.id.recyclerView);
            waitFor("a message list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        }
        // Pausing and resuming main makes it ask for the counts again.
        controller.pause().resume();
        // the home tab asks for the counts again; leaving messages before the answer arrives must not throw
        ReflectionHelpers.<ActivityController<?>>getField(shadowOf(messages), "controller").pause().stop().destroy();
        waitFor("the dot to hide", () -> !dot.isShown());
    }

    // Without the permissions it asks (code 100), a refusal toasts, a grant starts AMap; granted before, no asking.
    @Test
    public void locationPermissionIsAskedOrAMapStarts() {
        MainActivity asking = start(MainActivity.class);
        // With no permission granted, the request goes out during start.
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(new HashSet<>(Arrays.asList(LOCATION)), new HashSet<>(Arrays.asList(request.requestedPermissions)));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With all three denied, the activity shows the failure toast and starts no service.
        asking.onRequestPermissionsResult(100, request.requestedPermissions, denied);
        assertEquals("获取位置权限失败，请手动开启", toast());
        settle();
        assertNull(shadowOf(app).peekNextStartedService());
        // new int[3] holds three zeros, and 0 is PERMISSION_GRANTED, so this takes the grant path
        // that starts the location service.
        asking.onRequestPermissionsResult(100, request.requestedPermissions, new int[3]);
        waitFor("AMap's location service", () -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("com.amap.api.location.APSService", shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With the permissions granted beforehand, the start requests nothing and goes straight to
        // the service.
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity granted = start(MainActivity.class);
        assertNull(shadowOf(granted).getLastRequestedPermission());
        waitFor("AMap's location service", () -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("com.amap.api.location.APSService", shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // An opened push leads through login (logged out) or main (logged in) to the system notices.
    @Test
    public void openedPushLeadsToTheNotices() {
        openPush(); // the shadow hands started activities back last first: the top screen, then the one below it
        assertEquals(SystemNotifyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        login("13900000001");
        shadowOf(app).clearNextStartedActivities();
        openPush();
        Intent notify = shadowOf(app).getNextStartedActivity();
        // Logged in, the notices screen sits on MainActivity, which is started with CLEAR_TOP.
        assertEquals(SystemNotifyActivity.class.getName(), notify.getComponent().getClassName());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Starting the notices with the pushed intent must list the logged-in user's notices.
        Activity notices = start(SystemNotifyActivity.class, notify);
        waitFor("the user's notices", () -> findText(notices.getWindow().getDecorView(), "认证通过") != null);
    }

    // A banner and the login agreement open WebViewActivity, which loads their URL.
    @Test
    public void bannerAndAgreementOpenTheirPages() {
        MainActivity main = start(MainActivity.class);
        ViewPager banners = main.findViewById(R.id.vp_banners);
        // Banner pages are tagged by index, so tag 0 exists once the banners have loaded.
        waitFor("the banners", () -> banners.findViewWithTag(0) != null);
        banners.findViewWithTag(0).performClick();
        assertEquals(server.baseUrl() + "page/news1.html", loadedUrl(startNext(main)));

        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_agreement).performClick();
        assertEquals(server.baseUrl() + "page/agreement.html", loadedUrl(startNext(login)));
    }

    private void openPush() {
        // The broadcast is limited to the app's own package; settle lets the screens it starts be
        // recorded.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName()));
        settle();
    }

    private static Dialog updateDialog() {
        // Returns the first shown YesOrNoDialog, or null when there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof YesOrNoDialog) {
                return d;
            }
        }
        return null;
    }

    private static String loadedUrl(Activity page) {
        assertTrue(page instanceof WebViewActivity);
        // getLastLoadedUrl records loadUrl calls, so the page must have been opened by URL.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static Fragment shownPage(MainActivity main) {
        Fragment shown = null;
        // Only top-level fragments are checked. A second visible fragment fails the test, and the
        // method returns null when none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two pages shown", shown);
                shown = f;
            }
        }
        return shown;
    }
}
