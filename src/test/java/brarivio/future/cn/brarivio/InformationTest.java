/*
 * Robolectric tests of the information tab and the message screens after logging in against the
 * test server. Each test starts the activities it needs, waits for network answers with waitFor,
 * and follows started intents with startNext. The private clears helper runs the clear-all flow on
 * a message list. The test then restarts that list activity, so an empty list there shows the
 * server was cleared too.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import brarivio.future.cn.brarivio.ui.message.MessageActivity;
import brarivio.future.cn.brarivio.ui.message.StatusActivity;
import brarivio.future.cn.brarivio.ui.message.SystemNotifyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformationTest extends RecyclerListTestBase {

    @Test // news rows (video rows in their own style), the unread dot, a news page, the messages button
    public void informationTabNewsDetailDotAndMessages() {
        login("13900000001");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_message).performClick();
        // Four news rows are expected, and the loop requires the video marker on row 2 and on no
        // other row.
        assertEquals(4, rows(main));
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2, findText(row(main, i), "▶ 视频") != null);
        }
        // The dot depends on an asynchronous answer, so the test waits for it rather than
        // asserting at once.
        waitFor("the unread dot", () -> shown(main, R.id.iv_read) != null);
        row(main, 2).performClick();
        Activity news = startNext(main);
        TextView title = news.findViewById(R.id.tv_title);
        waitFor("the news", () -> "三分钟看懂：司机如何在平台抢单".contentEquals(title.getText()));
        // The news body is given to the WebView through loadDataWithBaseURL, so the HTML is read
        // from the shadow. It must embed the video URL built on the server's base URL.
        String page = shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<video src='" + server.baseUrl() + "video/grab-guide.mp4'"));
        // The messages button sits on main's title bar, not on the news page, so the tap goes
        // through main.
        tap(shown(main, R.id.tv_titleBar_right));
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test // unread counts; system notices and transport status listed, then cleared on the server
    public void messagesCountListsAndClears() {
        login("13900000001");
        MessageActivity m = start(MessageActivity.class);
        TextView notices = m.findViewById(R.id.tv_notify_count), status = m.findViewById(R.id.tv_status_count);
        // Both counts come over the network, so one wait covers them. The 1 notice and 4 status
        // entries match the lists checked below.
        waitFor("the counts", () -> "1".contentEquals(notices.getText()) && "4".contentEquals(status.getText()));

        tap(m.findViewById(R.id.layout_notify));
        Activity notify = startNext(m);
        shows(row(notify, 0), "认证通过", "您的货主认证已审核通过，可以邀请司机承运");
        clears(notify);
        // A freshly started SystemNotifyActivity reloads from the server, so zero rows proves the
        // clear reached the server and not just the adapter.
        assertEquals(0, rows(start(SystemNotifyActivity.class)));

        tap(m.findViewById(R.id.layout_status));
        Activity dynamics = startNext(m);
        assertEquals(4, rows(dynamics));
        shows(row(dynamics, 0), "[浙A67890  王建军]", "司机已接单，等待装货");
        clears(dynamics);
        assertEquals(0, rows(start(StatusActivity.class)));
    }

    /**
     * Taps the title-bar right button, confirms 清空 in the latest dialog, waits until the list has
     * no rows and expects the 清空成功 toast. The toast is checked only after the wait, so it reflects
     * the finished clear.
     */
    private static void clears(Activity list) {
        tap(list.findViewById(R.id.tv_titleBar_right));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空");
        waitFor("the clear", () -> rows(list) == 0);
        assertEquals("清空成功", toast());
    }
}
