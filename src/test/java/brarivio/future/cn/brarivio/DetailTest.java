/*
 * Checks the goods-source and car-source detail screens against the server's seed data in three
 * situations: a viewer who does not own the listing, an owner whose listing is in different review
 * states, and a user without certification. Each case opens a detail through open(), compares its
 * text views, taps buttons and dialog options, and then reads the intents Robolectric recorded as
 * started, such as dial, order, map, grab and edit. Several tests change server state by ending an
 * order, rejecting a review or deleting a source, then reopen the detail to see the new state. The
 * steps within each test therefore depend on their order.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import brarivio.future.cn.brarivio.home.cheyuan.CheyuanDetailActivity;
import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanDetailActivity;
import brarivio.future.cn.brarivio.home.cheyuan.LocationActivity;
import brarivio.future.cn.brarivio.home.cheyuan.RobOrderActivity;
import brarivio.future.cn.brarivio.ui.mine.GoodsBossActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarSourceActivity;
import brarivio.future.cn.brarivio.ui.mine.MineGoodsSourceActivity;
import brarivio.future.cn.brarivio.ui.order.OrderDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends DetailBase {
    /**
     * This is the dial URI expected from the phone button on both the goods detail and the car
     * detail.
     */
    private static final String HOTLINE = "tel:400-826-5588";

    @Test // a driver sees every field and unload point, dials, and 抢单 + terms opens the grab
    public void goodsDetailShowsTheGoodsAndLeadsToTheGrab() {
        login("13900000002");
        // isMine is false here, as when the home list opens a row, and goods 2 belongs to another
        // user.
        HuoyuanDetailActivity d = open(HuoyuanDetailActivity.class, "2", false, R.id.tv_num);
        int[] ids = {R.id.tv_start_address, R.id.tv_start_detail_address, R.id.tv_expert_course, R.id.tv_time, R.id.tv_goods_name,
                R.id.tv_goods_weight, R.id.tv_unit_price, R.id.tv_total_price, R.id.tv_count_type, R.id.tv_note};
        String[] shown = {"浙江省宁波市", "镇海区宁波石化经济技术开发区", "186公里/3.1小时", "随时用车", "甲醇,冰醋酸",
                "90吨", "110", "9900.00", "线下结算", "两个卸货点，先到上海后到嘉兴"};
        assertShows(d, ids, shown);
        assertTrue(text(d, R.id.tv_num).startsWith("HY"));
        View unloads = d.findViewById(R.id.listview);
        // The unload points are rows of the inner list, found by their text; each assertion
        // message names the point that is missing.
        for (String s : new String[]{"上海市上海市", "金山区上海化学工业区", "浙江省嘉兴市", "嘉兴港区乍浦化工园区"}) assertNotNull(s, findText(unloads, s));
        tap(d, R.id.bt_phone);
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(HOTLINE, dial.getDataString());
        tap(d, R.id.bt_ok);
        tapDialog("同意");
        // The grab screen is started for a result, so its intent is read with
        // getNextStartedActivityForResult.
        Intent grab = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(RobOrderActivity.class.getName(), grab.getComponent().getClassName());
        // limitNum carries the weight still open on goods 2. GrabTest grabs 23 of these 62 and
        // expects 剩39吨 afterwards, since 62 − 23 = 39.
        assertEquals(62f, grab.getFloatExtra("limitNum", 0), 0);
        assertEquals(text(d, R.id.tv_num), grab.getStringExtra("good_num"));
    }

    @Test // own goods: 管理我的货源 from the list, 查看订单 and 结束订单 while live, 修改货源信息 prefilled and resent when rejected (anytime)
    public void ownGoodsActionsByStatus() {
        login("13900000001");
        // When the owner opens their own goods with isMine false, as from the home list, the only
        // action offered is the route to the own-goods list.
        HuoyuanDetailActivity d = open(HuoyuanDetailActivity.class, "1", false, R.id.tv_num);
        assertEquals("管理我的货源", text(d, R.id.bt_ok));
        tap(d, R.id.bt_ok);
        assertStarted(d, MineGoodsSourceActivity.class);

        // With isMine true, as from the owner's own lists, the button follows the listing's
        // status.
        d = open(HuoyuanDetailActivity.class, "1", true, R.id.tv_num);
        assertEquals("查看订单", text(d, R.id.bt_ok));
        tap(d, R.id.bt_ok);
        Intent order = shadowOf(d).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(text(d, R.id.tv_num), order.getStringExtra("extra_id"));
        assertEquals("结束订单", text(d, R.id.bt_title_right));
        tap(d, R.id.bt_title_right);
        tapDialog("确定");
        waitFor("the end", d::isFinishing);
        assertEquals("结束成功", toast());
        // After the order ends, reopening the listing shows the ended text and hides the main
        // button.
        d = open(HuoyuanDetailActivity.class, "1", true, R.id.tv_num);
        assertEquals("该货源已结束抢单", text(d, R.id.tv_count_time));
        assertFalse(d.findViewById(R.id.bt_ok).isShown());

        // The server rejects goods 5, and the detail then shows the reason after a line break.
        server.reviewGoods("5", false, "单价过低");
        d = open(HuoyuanDetailActivity.class, "5", true, R.id.tv_num);
        assertEquals("拒绝原因：\n单价过低", text(d, R.id.tv_count_time));
        // The mileage is kept so that the resent listing can be checked to carry the same route
        // figure.
        String mileage = text(d, R.id.tv_expert_course);
        assertEquals("修改货源信息", text(d, R.id.bt_ok));
        tap(d, R.id.bt_ok);
        Activity edit = startNext(d);
        int[] ids = {R.id.tv_loading_address_detail, R.id.tv_type, R.id.tv_weight, R.id.tv_good_price, R.id.tv_use_time};
        String[] shown = {"江北新区南京化学工业园", "双氧水", "25", "130", "随时用车"};
        assertShows(edit, ids, shown);
        tap(edit, R.id.bt_release);
        tapDialog("我知道了");
        d = open(HuoyuanDetailActivity.class, "6", true, R.id.tv_num);   // the resent listing
        assertEquals("随时用车", text(d, R.id.tv_time));
        assertEquals(mileage, text(d, R.id.tv_expert_course));
    }

    @Test // a certified goods owner sees the car source, dials, opens the map and navigates, invites the driver
    public void carDetailShowsTheCarAndInvitesTheDriver() {
        login("13900000001");
        // Car source 2 belongs to another user, so this owner sees the invite action.
        CheyuanDetailActivity c = open(CheyuanDetailActivity.class, "2", false, R.id.tv_carnum);
        int[] ids = {R.id.tv_name, R.id.tv_carnum, R.id.tv_start_city, R.id.tv_end_city, R.id.tv_address, R.id.tv_quality, R.id.tv_weight};
        String[] shown = {"李师傅", "苏E88888", "江苏省苏州市", "浙江省宁波市", "张家港市杨舍镇物流园", "衬塑罐车", "28"};
        assertShows(c, ids, shown);
        // Only the ending is checked; the date part in front of 日 is not pinned by the test.
        assertTrue(text(c, R.id.tv_time).endsWith("日08:00-12:00"));
        tap(c, R.id.bt_phone);
        assertEquals(HOTLINE, shadowOf(c).getNextStartedActivity().getDataString());
        tap(c, R.id.tv_address);
        Activity map = startNext(c);
        assertTrue(map instanceof LocationActivity);
        tap(map, R.id.bt_title_right);
        String navi = shadowOf(map).getNextStartedActivity().getDataString();
        // The navigation URI is checked by substring, for the source's coordinates only, so the
        // rest of its format is not fixed.
        assertTrue(navi, navi.contains("31.875") && navi.contains("120.555"));

        tap(c, R.id.bt_ok);
        // Inviting takes two dialogs, 确认 and then 我知道啦, after which the detail finishes with
        // RESULT_OK.
        tapDialog("确认");
        tapDialog("我知道啦");
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Reopening the same source shows that the invitation is pending.
        c = open(CheyuanDetailActivity.class, "2", false, R.id.tv_carnum);
        assertEquals("已发出邀请，请等待", text(c, R.id.bt_ok));
    }

    @Test // a new user: 抢单 asks for car certification (my cars), 邀请 for goods-owner certification
    public void certificationPrompts() {
        // This user has no certification, so both actions lead to a certification prompt instead.
        login("13900000009");
        HuoyuanDetailActivity d = open(HuoyuanDetailActivity.class, "2", false, R.id.tv_num);
        tap(d, R.id.bt_ok);
        tapDialog("立即认证");
        assertStarted(d, MineCarActivity.class);
        CheyuanDetailActivity c = open(CheyuanDetailActivity.class, "1", false, R.id.tv_carnum);
        tap(c, R.id.bt_ok);
        tapDialog("立即认证");
        assertStarted(c, GoodsBossActivity.class);
    }

    @Test // own car source: 管理我的车源 from the list, delete while live, 修改车源信息 prefilled and resent when rejected (anytime)
    public void ownCarSourceActionsByStatus() {
        login("13900000002");
        CheyuanDetailActivity c = open(CheyuanDetailActivity.class, "1", false, R.id.tv_carnum);
        assertEquals("管理我的车源", text(c, R.id.bt_ok));
        tap(c, R.id.bt_ok);
        assertStarted(c, MineCarSourceActivity.class);

        c = open(CheyuanDetailActivity.class, "3", true, R.id.tv_carnum);
        assertEquals("删除", text(c, R.id.bt_ok));
        tap(c, R.id.bt_ok);
        tapDialog("确认");
        waitFor("the delete", c::isFinishing);
        assertEquals("删除成功", toast());
        // filled is 0 because a deleted source fills no view; the test waits for the toast
        // instead.
        open(CheyuanDetailActivity.class, "3", true, 0);
        waitFor("the source is gone", () -> "车源不存在".equals(toast()));

        server.reviewCarSource("1", false, "空车位置不准确");
        c = open(CheyuanDetailActivity.class, "1", true, R.id.tv_carnum);
        // The loading time is kept to compare with the value after the resend.
        String loadingTime = text(c, R.id.tv_time);
        assertEquals("拒绝原因：\n空车位置不准确", text(c, R.id.tv_count_time));
        assertEquals("修改车源信息", text(c, R.id.bt_ok));
        tap(c, R.id.bt_ok);
        Activity edit = startNext(c);
        int[] ids = {R.id.tv_start_address, R.id.tv_end_address, R.id.tv_empty_position, R.id.tv_empty_car, R.id.tv_time};
        String[] shown = {"浙江省杭州市", "江苏省苏州市", "萧山区钱江世纪城停车场", "浙A12345", "随时装货"};
        assertShows(edit, ids, shown);
        tap(edit, R.id.bt_release);
        tapDialog("我知道了");
        // After the resend, source 1 counts as live again, so the owner's action goes back to 删除.
        c = open(CheyuanDetailActivity.class, "1", true, R.id.tv_carnum);
        assertEquals("删除", text(c, R.id.bt_ok));
        tap(c, R.id.tv_address);
        Intent map = shadowOf(c).getNextStartedActivity();
        // The map intent carries the empty-car position as lat and lon extras, compared with a
        // tolerance of 1e-9.
        assertEquals(30.237, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(120.262, map.getDoubleExtra("lon", 0), 1e-9);
        assertEquals(loadingTime, text(c, R.id.tv_time));
    }
}
