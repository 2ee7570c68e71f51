/*
 * Robolectric tests for the user's own screens: inviting friends, the usage guide, and the lists
 * of one's own goods, car sources and grabs with their detail pages. Each test starts a screen,
 * drives it with taps against the test server, and checks toasts, rows and the intents those taps
 * start. The records test logs in twice, first as a goods owner and then as a driver, so the lists
 * it sees depend on that order.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import brarivio.future.cn.brarivio.home.cheyuan.CheyuanDetailActivity;
import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanDetailActivity;
import brarivio.future.cn.brarivio.ui.mine.InviteFriendActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarSourceActivity;
import brarivio.future.cn.brarivio.ui.mine.MineGoodsSourceActivity;
import brarivio.future.cn.brarivio.ui.mine.MineRushActivity;
import brarivio.future.cn.brarivio.ui.mine.UseManagerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineListsTest extends RecyclerListTestBase {

    @Test // the QR image is saved to the camera folder; QQ, QZone, WeChat, Moments open a share of the server's text and link
    public void inviteFriendsSavesTheQrCodeAndShares() {
        InviteFriendActivity a = start(InviteFriendActivity.class);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The folder is created before the tap, since the saved image is expected inside it as
        // shareFileName.jpg.
        camera.mkdirs();
        tap(a.findViewById(R.id.tv_submit));
        File saved = new File(camera, "shareFileName.jpg");
        assertTrue(saved.length() > 0);
        assertEquals("保存成功:" + saved.getPath(), toast());
        for (int id : new int[]{R.id.tv_qq, R.id.tv_zone, R.id.tv_weixin, R.id.tv_quan}) {
            // A one-slot array, because the lambda can only capture effectively final locals; it
            // carries the captured chooser out of waitFor.
            Intent[] chooser = new Intent[1];
            waitFor("a share", () -> { // a tap before the share data arrived only loads it
                tap(a.findViewById(id));
                // getNextStartedActivity removes the intent it returns, so each loop pass sees
                // only the intent its own tap started.
                return (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
            });
            Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            // Both actions are checked in one assertion by joining them, so the chooser must wrap
            // a SEND intent.
            assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser[0].getAction() + send.getAction());
            assertEquals("货主发货、司机找货，一个平台全搞定，快来下载吧！\n" + server.baseUrl() + "page/share.html",
                    send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("正在唤起,请稍后...", toast());
        }
    }

    @Test // the guide's WebView loads the page the server names
    public void usageGuideLoadsTheServersPage() {
        WebView web = start(UseManagerActivity.class).findViewById(R.id.webView);
        // Polls until the WebView's last loaded URL equals the server's base URL plus
        // page/guide.html.
        waitFor("the guide", () -> (server.baseUrl() + "page/guide.html").equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test // my goods (owner), my car sources and grabs (driver); rows open the own details; the grab detail dials
    public void myRecordsListAndOpenTheirDetails() {
        login("13900000001");
        Activity goods = start(MineGoodsSourceActivity.class);
        assertEquals(3, rows(goods));
        shows(row(goods, 0), "浙江省杭州市", "江苏省苏州市", "进行中", "液碱", "共60吨");
        row(goods, 0).performClick();
        opensOwn(goods, HuoyuanDetailActivity.class, "1");

        // Logging in again as 13900000002 switches to a driver's records; the screens below are
        // started after it, so they load that account's rows.
        login("13900000002");
        Activity cars = start(MineCarSourceActivity.class);
        assertEquals(2, rows(cars));
        shows(row(cars, 0), "王建国", "浙A12345", "已通过", "浙江省杭州市", "江苏省苏州市");
        row(cars, 0).performClick();
        opensOwn(cars, CheyuanDetailActivity.class, "1");

        Activity grabs = start(MineRushActivity.class);
        assertEquals(1, rows(grabs));
        shows(row(grabs, 0), "王建军", "浙A67890", "抢单30吨", "已通过");
        row(grabs, 0).performClick();
        // The grab row's detail is started from whatever the click recorded, then checked once its
        // phone field holds the driver's number.
        Activity detail = startNext(grabs);
        TextView phone = detail.findViewById(R.id.tv_phone);
        waitFor("the grab detail", () -> "13900000012".contentEquals(phone.getText()));
        shows(detail.getWindow().getDecorView(), "王建军", "30吨", "液碱", "江苏省苏州市");
        dials(detail, phone, "13900000012");
    }

    /**
     * Pops the next intent the list started and checks its target class, id extra and isMine flag
     * in one assertion, e.g. expecting the detail class name followed by 1 and true; the flag
     * defaults to false, so an intent without it fails.
     */
    private static void opensOwn(Activity list, Class<?> detail, String id) {
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(detail.getName() + id + true, next.getComponent().getClassName() + next.getStringExtra("id") + next.getBooleanExtra("isMine", false));
    }
}
