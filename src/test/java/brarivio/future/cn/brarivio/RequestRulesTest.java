/*
 * Checks how the app handles server replies and how requests are signed. A local HttpServer,
 * started before each test and stopped after it, answers every path with whatever the reply field
 * holds, and the app's base URL points at it, so each step sets reply before it starts the screen
 * or taps the button that makes the request. Two tests drive real screens and assert on the shown
 * text, the latest toast or the started activity. The third builds a signed form itself and posts
 * it to server.baseUrl() rather than to the fake.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.brarivio.home.cheyuan.CheyuanDetailActivity;
import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanDetailActivity;
import brarivio.future.cn.brarivio.home.cheyuan.RobOrderActivity;
import brarivio.future.cn.brarivio.person.LoginActivity;
import brarivio.future.cn.brarivio.ui.message.InfoDetailActivity;
import brarivio.future.cn.brarivio.ui.mine.MineRushActivity;
import brarivio.future.cn.brarivio.ui.order.RushOrderDetailActivity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestRulesTest extends RecyclerListTestBase {
    private HttpServer fake;
    /**
     * Written on the test thread but read on the HttpServer's handler thread, so volatile makes
     * each new reply visible to the next request.
     */
    private volatile String reply;

    @Before
    public void answerFixedBodies() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below; backlog 0 means the
        // system default.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is counted in bytes, not chars: each Chinese character here takes 3 bytes
            // in UTF-8, so "短信发送失败" is 6 chars but 18 bytes.
            ex.sendResponseHeaders(200, reply.getBytes(UTF_8).length);
            ex.getResponseBody().write(reply.getBytes(UTF_8));
            ex.close();
        });
        fake.start();
        // Must run before any activity starts, so that the app's requests reach the fake and not
        // the backend replacement.
        Constant.setBaseUrl("http://127.0.0.1:" + fake.getAddress().getPort() + "/");
    }

    @After
    public void stopFake() {
        fake.stop(0);
    }

    @Test // LoadData: the error's message, bad JSON, null info (empty bean / empty list), "[]" for an object
    public void loadDataReplies() {
        reply = "{\"error\":1,\"info\":\"抢单记录不存在\"}";
        showsText(start(RushOrderDetailActivity.class), "抢单记录不存在");
        reply = "<html>";
        showsText(start(RushOrderDetailActivity.class), "服务器返回数据格式错误");
        reply = "{\"error\":0,\"info\":null}";
        Activity news = start(InfoDetailActivity.class);
        waitFor("an empty news page", () -> shown(news, R.id.layout_content) != null);
        // With info null the list screen still loads and shows zero rows instead of failing.
        assertEquals(0, rows(start(MineRushActivity.class)));
        reply = "{\"error\":0,\"info\":[]}";
        Activity news2 = start(InfoDetailActivity.class);
        waitFor("an empty news page", () -> shown(news2, R.id.layout_content) != null);
        // An object reply given as "[]" reaches the user only as this toast; the page still shows
        // its empty content.
        assertEquals("JSON对象格式PHP返回[]", toast());
    }

    @Test // apiCode requests: the server's message and bad JSON are toasted (a failed detail dials nothing); null info -> empty bean / empty list
    public void apiCodeReplies() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000001");
        reply = "{\"error\":1,\"info\":\"短信发送失败\"}";
        login.findViewById(R.id.bt_check_code).performClick();
        waitFor("the message", () -> "短信发送失败".equals(toast()));
        reply = "<html>";
        login.findViewById(R.id.bt_check_code).performClick();
        waitFor("the parse error", () -> "数据解析失败".equals(toast()));
        reply = "{\"error\":1,\"info\":\"记录不存在\"}";
        for (Class<? extends Activity> cls : Arrays.asList(HuoyuanDetailActivity.class, CheyuanDetailActivity.class)) {
            // Both detail screens toast the same text, so without this reset the second pass would
            // match the first pass's toast at once.
            ShadowToast.reset();
            Activity detail = start(cls, new Intent().putExtra("id", "9"));
            waitFor("the refusal", () -> "记录不存在".equals(toast()));
            detail.findViewById(R.id.bt_phone).performClick(); // no detail, so no hotline to dial
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
        reply = "{\"error\":0,\"info\":null}";
        showsText(start(HuoyuanDetailActivity.class, new Intent().putExtra("id", "1")), "该货源已结束抢单");
        ListView cars = start(RobOrderActivity.class).findViewById(R.id.listview);
        // Relies on the progress dialog being the latest dialog: the wait ends once it stops
        // showing, which means the reply was handled.
        waitFor("the cars", () -> !ShadowDialog.getLatestDialog().isShowing()); // the progress dialog closes on the reply
        assertEquals(0, cars.getAdapter().getCount());
    }

    @Test // a request signed by getPostToken is accepted; a changed value under the old token is refused
    public void serverChecksTheToken() throws IOException {
        // A TreeMap sends the fields sorted by key (apiCode, id, token), so the form's order does
        // not depend on insertion.
        Map<String, String> params = new TreeMap<>();
        params.put("apiCode", "_news_details_001");
        params.put("id", "1");
        params.put("token", NetworkManager.getInstance().getPostToken(params));
        assertTrue(post(params).startsWith("{\"error\":0,\"info\":{\"title\":\"危险货物道路运输安全管理办法解读\""));
        // The token computed for id 1 stays in the map, so the server must see that the signed
        // values no longer match.
        params.put("id", "2");
        assertEquals("{\"error\":1,\"info\":\"token错误\"}", post(params));
    }

    private static void showsText(Activity a, String text) {
        waitFor(text, () -> findText(a.getWindow().getDecorView(), text) != null);
    }

    private String post(Map<String, String> params) throws IOException {
        // Keys and values are not URL-encoded, so this only works for values like these, which
        // need no escaping.
        StringBuilder form = new StringBuilder(); // plain ASCII values: nothing to escape
        for (Map.Entry<String, String> e : params.entrySet()) form.append(e.getKey()).append('=').append(e.getValue()).append('&');
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
        // setDoOutput turns the request into a POST carrying the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(UTF_8));
        // The "\A" delimiter matches only at the start of input, so next() returns the whole reply
        // as one token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
