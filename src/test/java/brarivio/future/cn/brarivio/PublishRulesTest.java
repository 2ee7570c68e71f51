/*
 * Tests the form checks of the goods release, car release and address edit screens, and the unload
 * rows of the goods release screen. Each check taps the button on an incomplete form and expects
 * one named toast; the test then fills in that field so the next tap reaches the next check, in
 * the order the screens check. Addresses come from place and unload, which feed picker results
 * straight into the screen.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import brarivio.future.cn.brarivio.release.EditAddressActivity;
import brarivio.future.cn.brarivio.release.ReleaseCarActivity;
import brarivio.future.cn.brarivio.release.ReleaseGoodsActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static brarivio.future.cn.brarivio.PublishTest.*;

/** Release screens' checks, unload rows. No login: a sent request would toast 请先登录. */
public class PublishRulesTest extends AppTestBase {

    /** The tap shows just this toast; nothing is sent. */
    static void check(Activity a, int button, String message) {
        // The count taken before the tap lets the last assertion demand exactly one new toast, so
        // a check that also sent a request, and toasted 请先登录, would fail.
        int before = ShadowToast.shownToastCount();
        click(a, button);
        settle();
        assertEquals(message, toast());
        assertEquals(before + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void releaseGoodsChecksEachFieldInOrder() {
        ReleaseGoodsActivity rel = start(ReleaseGoodsActivity.class);
        check(rel, R.id.bt_release, "请选择用车时间");
        pick(rel, R.id.rl_use_time, "随时用车");
        assertEquals("随时用车", text(rel, R.id.tv_use_time));
        check(rel, R.id.bt_release, "请选择装货点地址");
        click(rel, R.id.rl_loading_address);
        place(rel, 10, "浙江省杭州市", "临江工业园", 30.0, 120.0);
        check(rel, R.id.bt_release, "请选择卸货点地址");
        // The unload address is filled in through row 0 of the unload list, via
        // EditAddressActivity.
        unload(rel, 0, "江苏省苏州市", "张家港码头", 31.0792, 120.0);
        check(rel, R.id.bt_release, "请选择货物类型");
        click(rel, R.id.rl_type);
        // The type panel is polled until it is visible before an option is clicked.
        waitFor("goods types", () -> rel.findViewById(R.id.goods_type_view).isShown());
        clickText(rel.findViewById(R.id.type_option_view), "液碱");
        click(rel, R.id.bt_ok);
        check(rel, R.id.bt_release, "请填写货物重量");
    }

    @Test
    public void releaseCarChecksEachFieldInOrder() {
        ReleaseCarActivity rel = start(ReleaseCarActivity.class);
        check(rel, R.id.bt_release, "请选择空车");
        click(rel, R.id.rl_empty_car);
        // The empty car comes back from MineCarActivity, started for result with code 13, as id 2
        // and its plate.
        shadowOf(rel).receiveResult(started(rel, MineCarActivity.class, 13).intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "2").putExtra("license", "浙A67890"));
        check(rel, R.id.bt_release, "请选择起点");
        click(rel, R.id.rl_start_address);
        place(rel, 10, "广东省广州市", "天河区", 23.1, 113.3);
        check(rel, R.id.bt_release, "请选择终点");
        click(rel, R.id.rl_end_address);
        place(rel, 11, "广东省深圳市", "宝安区", 22.6, 113.9);
        check(rel, R.id.bt_release, "请选择空车位置");
        click(rel, R.id.rl_empty_position);
        place(rel, 12, "广东省广州市", "白云区停车场", 23.2, 113.2);
        check(rel, R.id.bt_release, "请选择装货时间");
    }

    @Test
    public void editAddressChecksPlaceDetailAndPhone() {
        EditAddressActivity edit = start(EditAddressActivity.class);
        check(edit, R.id.bt_ok, "请选择地点");
        click(edit, R.id.tv_sel_area);
        place(edit, 102, "江苏省苏州市", "张家港码头", 31.0, 120.0);
        assertEquals("张家港码头", text(edit, R.id.tv_sel_area));
        check(edit, R.id.bt_ok, "请填写详细地址");
        type(edit, R.id.et_detail_address, "2号门");
        check(edit, R.id.bt_ok, "请填写联系电话");
        // Ten digits, one short of a mobile number, so the format check fires.
        type(edit, R.id.et_phone, "1370000009");
        check(edit, R.id.bt_ok, "请填写正确的联系电话");
    }

    @Test
    public void atMostThreeUnloadRowsAndDeletingOneRecomputesMileage() {
        ReleaseGoodsActivity rel = start(ReleaseGoodsActivity.class);
        ListView list = rel.findViewById(R.id.listview);
        click(rel, R.id.rl_loading_address);
        place(rel, 10, "浙江省杭州市", "临江工业园", 30.0, 120.0);
        unload(rel, 0, "江苏省苏州市", "张家港码头", 31.0792, 120.0);
        // iv_add on the last row appends a row; tapping it on the third row leaves the count at
        // three.
        row(rel, 0).findViewById(R.id.iv_add).performClick();
        unload(rel, 1, "浙江省湖州市", "长兴化工园", 30.5396, 120.0);
        row(rel, 1).findViewById(R.id.iv_add).performClick();
        assertEquals(3, list.getAdapter().getCount());
        row(rel, 2).findViewById(R.id.iv_add).performClick();
        assertEquals(3, list.getAdapter().getCount());

        row(rel, 0).findViewById(R.id.iv_add).performClick();   // not the last row: deletes it
        assertEquals(2, list.getAdapter().getCount());
        shows(row(rel, 0), "浙江省湖州市");
        // With the 120 km row gone only the 60 km 湖州 row is left, so the mileage drops from
        // 180公里/3小时 to 60公里/1小时.
        assertEquals("60公里/1小时", text(rel, R.id.tv_mileage));
    }
}
