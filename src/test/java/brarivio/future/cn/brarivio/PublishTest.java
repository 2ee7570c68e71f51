/*
 * Drives the release screens end to end and holds the static steps that PublishRulesTest imports.
 * The screen under test is started with the intent MainActivity asked for. Pickers such as
 * SelectMapSiteActivity and EditAddressActivity are answered by feeding their results back through
 * receiveResult, and finally MainActivity receives RESULT_OK so its home list reloads. Most steps
 * call idle after a tap so posted work on the main looper has run before the next read; the picker
 * helper polls because its dialog is built off the UI thread.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.bigkoo.pickerview.OptionsPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanDetailActivity;
import brarivio.future.cn.brarivio.release.EditAddressActivity;
import brarivio.future.cn.brarivio.release.ReleaseCarActivity;
import brarivio.future.cn.brarivio.release.ReleaseGoodsActivity;
import brarivio.future.cn.brarivio.release.SelectMapSiteActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing goods and a car source, the address picker, and the steps PublishRulesTest shares. */
public class PublishTest extends AppTestBase {

    @Test // goods with two unload points; the home goods list reloads with them
    public void publishGoodsReloadsTheGoodsList() {
        login("13900000001");
        MainActivity main = start(MainActivity.class);
        ListView list = homeList(main, 0);
        // More than two rows means the first load has finished; the new row is looked for later in
        // this same list.
        waitFor("goods", () -> list.getAdapter().getCount() > 2);
        click(main, R.id.tab_publish);
        click(main, R.id.iv_huoyuan);
        // The publish tab starts ReleaseGoodsActivity for result with code 10; the test starts
        // that screen itself with the same intent.
        IntentForResult r = started(main, ReleaseGoodsActivity.class, 10);
        ReleaseGoodsActivity rel = start(ReleaseGoodsActivity.class, r.intent);

        click(rel, R.id.rl_loading_address);
        place(rel, 10, "浙江省杭州市", "临江工业园", 30.0, 120.0);
        unload(rel, 0, "江苏省苏州市", "张家港码头", 31.0792, 120.0);   // 120 km north
        row(rel, 0).findViewById(R.id.iv_add).performClick();
        unload(rel, 1, "浙江省湖州市", "长兴化工园", 30.5396, 120.0);   // 60 km north
        shows(row(rel, 1), "长兴化工园");
        // Loading at latitude 30.0, unloads at 31.0792 and 30.5396: 120 km plus 60 km gives 180
        // km, shown as 180公里/3小时.
        assertEquals("180公里/3小时", text(rel, R.id.tv_mileage));

        pick(rel, R.id.rl_use_time, tomorrow(), "00:00-4:00");
        assertEquals(tomorrow() + "00:00-4:00", text(rel, R.id.tv_use_time));
        click(rel, R.id.rl_type);
        waitFor("goods types", () -> rel.findViewById(R.id.goods_type_view).isShown());
        clickText(rel.findViewById(R.id.type_option_view), "硫酸");
        clickText(rel.findViewById(R.id.type_option_view), "甲醇");
        click(rel, R.id.bt_ok);
        // Several types may be picked; the field joins them with a comma.
        assertEquals("硫酸,甲醇", text(rel, R.id.tv_type));
        type(rel, R.id.tv_weight, "37");
        type(rel, R.id.tv_good_price, "88");
        publish(rel, "货源发布成功\n服务专员会及时和您联系,请保持手机畅通");

        // Hands MainActivity the result it waits for under the start intent, which makes the goods
        // list load again.
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, null);
        waitFor("the new goods row", () -> rowWith(list, "硫酸,甲醇") != null);
        shows(rowWith(list, "硫酸,甲醇"), "杭州市", "湖州市", "共37吨", "运费：88元/吨");
        Activity detail = start(HuoyuanDetailActivity.class, new Intent().putExtra("id", "6").putExtra("isMine", true));
        // The detail for id 6 must show the unload place and its typed detail 2号门 joined.
        waitFor("the typed detail stored", () -> findText(detail.getWindow().getDecorView(), "张家港码头2号门") != null);
    }

    @Test // my approved car (MineCarActivity in select mode); the home car list reloads with it
    public void publishCarReloadsTheCarList() {
        login("13900000002");
        MainActivity main = start(MainActivity.class);
        // ll_02 switches the home page to its car list, child fragment 1.
        click(main, R.id.ll_02);
        ListView list = homeList(main, 1);
        // The adapter may not be set yet after the tab switch, hence the null check.
        waitFor("cars", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        click(main, R.id.tab_publish);
        click(main, R.id.iv_cheyuan);
        IntentForResult r = started(main, ReleaseCarActivity.class, 11);
        ReleaseCarActivity rel = start(ReleaseCarActivity.class, r.intent);

        click(rel, R.id.rl_empty_position);
        place(rel, 12, "广东省广州市", "白云区停车场", 23.2, 113.2);
        // Reads the hint, which shows only while no end point is picked.
        assertEquals("请选择终点 ›", String.valueOf(((TextView) rel.findViewById(R.id.bt_sel_end)).getHint()));   // no end picked yet
        click(rel, R.id.rl_start_address);
        place(rel, 10, "广东省广州市", "天河区", 23.1, 113.3);
        click(rel, R.id.rl_end_address);
        place(rel, 11, "广东省深圳市", "宝安区", 22.6, 113.9);

        click(rel, R.id.rl_empty_car);
        // MineCarActivity is opened for result with code 13 as a car chooser; clicking a row
        // finishes it with that car.
        MineCarActivity cars = open(rel, MineCarActivity.class, 13);
        waitFor("my cars", () -> rowWith(cars.findViewById(R.id.recyclerView), "浙A67890") != null);
        rowWith(cars.findViewById(R.id.recyclerView), "浙A67890").performClick();
        returnTo(rel, cars);
        assertEquals("浙A67890", text(rel, R.id.tv_empty_car));
        pick(rel, R.id.rl_time, tomorrow(), "00:00-4:00");
        assertEquals(tomorrow() + "00:00-4:00", text(rel, R.id.tv_time));
        publish(rel, "车源发布成功\n服务专员会及时和您联系，请保持手机畅通");

        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, null);
        waitFor("the car row", () -> rowWith(list, "白云区停车场") != null);
        shows(rowWith(list, "白云区停车场"), "广州市", "深圳市", "浙A67890");
    }

    @Test // the province/city picker sets the city; a tip with a point returns place, city, lat, lon; its location client ends with it
    public void addressPickerReturnsThePickedTipInThePickedCity() {
        start(MainActivity.class);
        ActivityController<SelectMapSiteActivity> controller = Robolectric.buildActivity(SelectMapSiteActivity.class).setup();
        SelectMapSiteActivity site = controller.get();
        // The picker opens in 绍兴市; picking 广东省 and 深圳市 sets the search city.
        assertEquals("绍兴市", text(site, R.id.tv_port));
        pick(site, R.id.tv_port, "广东省", "深圳市");
        assertEquals("深圳市", text(site, R.id.tv_port));
        site.onGetInputtips(null, 1804);   // a failed tips request: an error code and no list
        assertEquals("没有搜索到数据", toast());

        Tip noPoint = new Tip(), station = new Tip();   // AMap's answer, to the screen's own tips callback
        noPoint.setName("深圳湾");
        station.setName("深圳北站");
        station.setPostion(new LatLonPoint(22.61, 114.03));
        site.onGetInputtips(Arrays.asList(noPoint, station), 1000);
        idle();
        ListView list = site.findViewById(R.id.list);
        // A tip without a point is refused with a toast and the screen stays open; the tip with a
        // point finishes it and returns its data.
        list.performItemClick(rowWith(list, "深圳湾"), 0, 0);
        assertEquals("此地址不可用", toast());
        assertFalse(site.isFinishing());
        list.performItemClick(rowWith(list, "深圳北站"), 1, 1);
        assertTrue(site.isFinishing());
        Intent out = shadowOf(site).getResultIntent();
        assertEquals("深圳北站", out.getStringExtra("address"));
        // The returned city joins the picked province and city, 广东省 + 深圳市.
        assertEquals("广东省深圳市", out.getStringExtra("city"));
        assertEquals(22.61, out.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(114.03, out.getDoubleExtra("lon", 0), 1e-9);
        // The location client is read from a private field by reflection, to check that it starts
        // and later stops.
        AMapLocationClient client = ReflectionHelpers.getField(site, "mlocationClient");
        waitFor("the location client", client::isStarted);   // no fix arrives here, so it keeps locating
        controller.pause().stop().destroy();
        // Taking the screen through pause, stop and destroy must stop the client.
        waitFor("the location client to stop", () -> !client.isStarted());
    }

    /**
     * Adds one day with Calendar, so month and year roll over, and formats it as a two-digit month
     * and day with 月 and 日, the form the time pickers offer and the time fields show.
     */
    static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return new SimpleDateFormat("MM月dd日").format(c.getTime());
    }

    /**
     * Reaches the list of home tab `tab`: the activity's first fragment, its child fragment at
     * that index, then the listview in its view; those fragments must already be attached with
     * their views created.
     */
    static ListView homeList(MainActivity main, int tab) {
        return main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(tab).getView().findViewById(R.id.listview);
    }

    /**
     * Climbs from the view showing `text` to its ancestor that is a direct child of `list`, the
     * whole row; null when no view shows the text.
     */
    static View rowWith(ViewGroup list, String text) {
        View v = findText(list, text);
        while (v != null && v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Each text is its own assertion message, so a failure names the missing text.
     */
    static void shows(View root, String... texts) {
        for (String text : texts) {
            assertNotNull(text, findText(root, text));
        }
    }

    /**
     * Taps release, waits for the success dialog with `message`, closes it with 我知道了, and requires
     * the screen to have finished with RESULT_OK, which the caller then hands to MainActivity.
     */
    static void publish(Activity rel, String message) {
        click(rel, R.id.bt_release);
        waitFor("the success dialog", () -> dialog() != null && findText(dialog(), message) != null);
        clickText(dialog(), "我知道了");
        assertTrue(rel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rel).getResultCode());
    }

    /** What `from` started for result, checked. */
    static IntentForResult started(Activity from, Class<?> cls, int code) {
        // getNextStartedActivityForResult removes the entry it returns, so each call checks the
        // next start in order.
        IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        assertEquals(code, r.requestCode);
        return r;
    }

    /**
     * Builds and sets up (create, start, resume) the activity that `from` started, with that same
     * intent, so its getIntent matches in returnTo.
     */
    static <T extends Activity> T open(Activity from, Class<T> cls, int code) {
        return Robolectric.buildActivity(cls, started(from, cls, code).intent).setup().get();
    }

    /**
     * Delivers the finished activity's result code and data to `from` under its start intent,
     * which receiveResult uses to find the request code, then runs posted work.
     */
    static void returnTo(Activity from, Activity opened) {
        assertTrue(opened.isFinishing());
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
    }

    /** Feeds the address picker's result (AMap's cloud is not here). */
    static void place(Activity from, int code, String city, String address, double lat, double lon) {
        shadowOf(from).receiveResult(started(from, SelectMapSiteActivity.class, code).intent, Activity.RESULT_OK,
                new Intent().putExtra("city", city).putExtra("address", address).putExtra("lat", lat).putExtra("lon", lon));
        idle();
    }

    /** Unload row i of ReleaseGoodsActivity, through EditAddressActivity. */
    static void unload(Activity rel, int i, String city, String address, double lat, double lon) {
        // Tapping the row's address opens EditAddressActivity for result with code 11; its own
        // area tap opens the map picker with code 102.
        row(rel, i).findViewById(R.id.tv_address).performClick();
        EditAddressActivity edit = open(rel, EditAddressActivity.class, 11);
        click(edit, R.id.tv_sel_area);
        place(edit, 102, city, address, lat, lon);
        // Detail and phone are fixed, so each unload row's detail reads 2号门 and the phone passes
        // the format check.
        type(edit, R.id.et_detail_address, "2号门");
        type(edit, R.id.et_phone, "13700000099");
        click(edit, R.id.bt_ok);
        returnTo(rel, edit);
    }

    /**
     * idle first so the ListView has laid out new rows; getChildAt counts laid-out children, so i
     * is a position among the rows shown.
     */
    static View row(Activity a, int i) {
        idle();
        return ((ListView) a.findViewById(R.id.listview)).getChildAt(i);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * setText runs any text watchers, as typing would, but sends no focus or key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks queued on the main looper that are due now.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog's window decor, or null when there is none or it is no longer showing, so
     * waits can poll it.
     */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Opens the OptionsPickerView behind `id` (built off the UI thread), scrolls each column to its label, 确定. */
    static void pick(Activity a, int id, String... labels) {
        // Repeats the tap on each poll until the latest dialog is an OptionsPickerView that is
        // showing.
        waitFor("the picker", () -> {
            a.findViewById(id).performClick();
            return ShadowDialog.getLatestDialog() instanceof OptionsPickerView && dialog() != null;
        });
        List<NumberPicker> columns = new ArrayList<>();
        // Columns are collected depth first in layout order, so labels[i] goes to the i-th column
        // found.
        collect(dialog(), columns);
        for (int i = 0; i < labels.length; i++) {
            NumberPicker column = columns.get(i);
            int old = column.getValue(), index = Arrays.asList(column.getDisplayedValues()).indexOf(labels[i]);
            assertTrue(labels[i] + " not offered", index >= 0);
            column.setValue(index);
            // NumberPicker.setValue does not notify its listener, so the change is reported by
            // hand.
            shadowOf(column).getOnValueChangeListener().onValueChange(column, old, index);
        }
        clickText(dialog(), "确定");
    }

    /**
     * Adds v if it is a NumberPicker, else recurses into a ViewGroup's children; a picker's own
     * children are not searched.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
