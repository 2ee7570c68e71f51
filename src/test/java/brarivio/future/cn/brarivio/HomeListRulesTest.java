/*
 * Tests the rules behind the home tab's lists against seed data plus listings published within
 * each test. These are paging with PageLoadUtil and the MyListView footer, the goods-type chip
 * filter, chips preselected when rejected goods are edited, and the province and city pickers
 * built from R.string.provinces. After each filter or pick, the tests wait for the row count to
 * settle, since the rows reload asynchronously. Some parts are driven directly, such as
 * PageLoadUtil on a plain list and the location callback given an empty fix.
 */
package brarivio.future.cn.brarivio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brarivio.future.cn.baselibgxh.base.UpdateNameActivity;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.baselibgxh.utils.PageLoadUtil;
import brarivio.future.cn.baselibgxh.widget.MyListView;
import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanDetailActivity;
import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanFragment;
import brarivio.future.cn.brarivio.home.domain.HuoyuanListData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Rules under the home lists: paging, the goods-type chips, the province/city pickers. */
public class HomeListRulesTest extends ListsTestBase {

    // PageLoadUtil: an empty next page keeps the rows (no more); a pull refresh replaces; a failed next page keeps them and is asked again.
    @Test
    public void pagingEmptyPageRefreshAndFailure() throws Exception {
        // Sixteen published goods plus the four seeded ones make exactly one full page of 20, so
        // page 2 comes back empty.
        publishGoods(16, "河南省郑州市", "湖北省武汉市", "液氨");
        HuoyuanFragment goods = tab(start(MainActivity.class), HuoyuanFragment.class);
        MyListView list = (MyListView) list(goods);
        waitFor("a full page", () -> rows(list) == 20);
        toBottom(list);
        waitFor("the empty page 2", () -> list.getFooterState() == MyListView.FOOTER_NO_MORE);
        assertEquals(20, rows(list));

        publishGoods(1, "广东省广州市", "湖北省武汉市", "液氨");
        scrollTo(list, 0);
        pull(goods.getView().findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame));
        // The pull refresh replaces the rows with page 1, which now starts with the newly
        // published goods and still holds 20 rows.
        assertEquals("广东省广州市", ((HuoyuanListData) row(list, 0)).getStartCity());
        assertEquals(20, rows(list));
        // The refresh sets the footer back to offering more.
        assertEquals(MyListView.FOOTER_MORE, list.getFooterState());

        // After this, requests go to a base URL where nothing answers, so loading the next page
        // fails; the footer turns to no-more and the rows stay.
        Constant.setBaseUrl("http://127.0.0.1:1/");
        toBottom(list);
        waitFor("the failed page 2", () -> list.getFooterState() == MyListView.FOOTER_NO_MORE);
        assertEquals(20, rows(list));
        PageLoadUtil pages = new PageLoadUtil(2);
        List<String> shown = new ArrayList<>();
        pages.updataPage(true);
        pages.handleDatas(shown, Arrays.asList("a", "b"));
        pages.updataPage(false);
        pages.handleDatas(shown, null);
        pages.updataPage(false);
        // A refresh, then a good page, then a failed next page: asking for the next page again
        // still gives page 2, not 3, and the shown list keeps a and b.
        assertEquals(2, pages.getCurrentPage());
        assertEquals(Arrays.asList("a", "b"), shown);
    }

    // TypeOptionsView on the goods list: a tap toggles, 确定 filters, 重置 clears and one tap then selects, 手动输入's typed name filters.
    @Test
    public void goodsTypeChips() {
        MainActivity main = start(MainActivity.class);
        View root = main.getWindow().getDecorView(), v = tab(main, HuoyuanFragment.class).getView(), chips = v.findViewById(R.id.type_option_view);
        ListView list = v.findViewById(R.id.listview);
        Runnable ok = () -> v.findViewById(R.id.bt_ok).performClick();
        // Only the four seeded goods are present in this test.
        waitFor("the goods", () -> rows(list) == 4);
        clickText(root, "货物类型");
        waitFor("the chips", () -> findText(chips, "手动输入") != null);
        clickText(chips, "液碱");
        clickText(chips, "柴油");
        ok.run();
        // Two chips select goods of either type, which gives two rows.
        waitFor("液碱 and 柴油", () -> rows(list) == 2);
        clickText(root, "货物类型");
        // Tapping a selected chip clears it, leaving only 柴油.
        clickText(chips, "液碱");
        ok.run();
        waitFor("柴油", () -> rows(list) == 1);
        clickText(root, "货物类型");
        // bt_cancel clears every chip, and all four goods come back.
        v.findViewById(R.id.bt_cancel).performClick();
        waitFor("all goods", () -> rows(list) == 4);
        clickText(root, "货物类型");
        // After the reset, a single tap selects a chip again.
        clickText(chips, "柴油");
        ok.run();
        waitFor("柴油 again", () -> rows(list) == 1);
        assertEquals("柴油", ((HuoyuanListData) row(list, 0)).getGoods_type());

        clickText(root, "货物类型");
        clickText(chips, "手动输入");
        // 手动输入 starts UpdateNameActivity for a result with request code 1001; the test runs that
        // screen itself and passes its result back to main.
        ShadowActivity.IntentForResult manual = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UpdateNameActivity.class.getName(), manual.intent.getComponent().getClassName());
        assertEquals(1001, manual.requestCode);
        Activity typed = start(UpdateNameActivity.class, manual.intent);
        ((TextView) typed.findViewById(R.id.et_name)).setText("液碱");
        typed.findViewById(R.id.bt_ok).performClick();
        shadowOf(main).receiveResult(manual.intent, shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
        waitFor("the typed 液碱", () -> rows(list) == 1 && "液碱".equals(((HuoyuanListData) row(list, 0)).getGoods_type()));
        // Once a typed type has been applied, the chip panel is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.goods_type_view).getVisibility());
    }

    // initSelid: editing rejected goods opens ReleaseGoodsActivity with their types preselected; a tap unselects one.
    @Test
    public void releaseGoodsPreselectsTypes() throws Exception {
        // With manual review on, the new listing waits for review and can be rejected; it becomes
        // goods 6.
        server.setManualReview(true);
        publishGoods(1, "浙江省杭州市", "江苏省苏州市", "甲醇,冰醋酸");
        server.reviewGoods("6", false, "信息不全");
        login("13900000004");
        Activity detail = start(HuoyuanDetailActivity.class, new Intent().putExtra("id", "6").putExtra("isMine", true));
        waitFor("the detail", () -> findText(detail.getWindow().getDecorView(), "修改货源信息") != null);
        clickText(detail.getWindow().getDecorView(), "修改货源信息");
        Activity release = startNext(detail);
        release.findViewById(R.id.rl_type).performClick();
        View chips = release.findViewById(R.id.type_option_view);
        waitFor("the chips", () -> findText(chips, "甲醇") != null);
        // A preselected chip shows a different text color from an unselected one, and the colors
        // are compared as ARGB ints.
        assertEquals(0xff028bf3, findText(chips, "甲醇").getCurrentTextColor());
        assertEquals(0xff333333, findText(chips, "液碱").getCurrentTextColor());
        clickText(chips, "甲醇");
        release.findViewById(R.id.bt_ok).performClick();
        // Clearing 甲醇 and confirming leaves only 冰醋酸 in the type field.
        assertEquals("冰醋酸", ((TextView) release.findViewById(R.id.tv_type)).getText().toString());
    }

    // R.string.provinces gives the picker lists; the start picker opens on 山东省/菏泽市 and 确定 filters by it; so does the end picker;
    // after a fix whose province is not in the lists, the car list's start picker opens on the first entry.
    @Test
    public void provinceCityPickers() throws Exception {
        publishGoods(1, "山东省菏泽市", "江苏省徐州市", "液碱");
        publishGoods(1, "山东省菏泽市", "湖北省武汉市", "液碱");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = start(MainActivity.class);
        View root = main.getWindow().getDecorView();
        ListView list = list(tab(main, HuoyuanFragment.class));
        // The four seeded goods plus the two just published make six rows.
        waitFor("the goods", () -> rows(list) == 6);
        JSONArray provinces = new JSONObject(main.getString(R.string.provinces)).getJSONArray("provinces");
        // MainActivity's lists are built from the same JSON, so each province index lines up with
        // its own city list.
        assertEquals(provinces.length(), main.provinces.size());
        for (int i = 0; i < provinces.length(); i++) {
            assertEquals(provinces.getJSONObject(i).getString("provinceName"), main.provinces.get(i));
            assertEquals(provinces.getJSONObject(i).getJSONArray("citys").length(), main.citys.get(i).size());
        }
        clickText(root, "装货地");
        List<NumberPicker> wheels = wheels();
        assertEquals("山东省", shown(wheels.get(0)));
        assertEquals("菏泽市", shown(wheels.get(1)));
        // pick() with no indexes accepts the wheels as they opened.
        pick();
        // Both published goods start in this city, so two rows remain.
        waitFor("Heze goods", () -> rows(list) == 2);
        assertNotNull(findText(root, "菏泽市"));
        clickText(root, "卸货地");
        pick(9, 2);  // 江苏省 徐州市
        waitFor("to Xuzhou", () -> rows(list) == 1);
        assertEquals("江苏省徐州市", ((HuoyuanListData) row(list, 0)).getEndCity());

        AMapLocation abroad = new AMapLocation("");
        abroad.setProvince("");
        abroad.setCity("");
        // A fix with an empty province and city matches no entry in the lists.
        main.onLocationChanged(abroad);
        main.findViewById(R.id.ll_02).performClick();
        settle();
        clickText(root, "出发地");
        // The car tab's start picker falls back to index 0 of the lists, which is 北京市.
        assertEquals("北京市", shown(wheels().get(0)));
    }
}
