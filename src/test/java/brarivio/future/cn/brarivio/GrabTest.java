/*
 * Drives the grab screen reached from another user's goods detail. For each car, the amount is
 * either typed in a separate screen or set with the + and − buttons, and ticked cars are added
 * into the total in tv_num. That total is checked against the weight still open on the goods:
 * ticking, +, and confirming over the limit each give a toast, and none of them opens the confirm
 * dialog. After a successful grab, the result is handed back to the detail by hand, and the home
 * goods list is read for the weight left.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanDetailActivity;
import brarivio.future.cn.brarivio.home.cheyuan.RobOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GrabTest extends DetailBase {
    private static View row(ListView cars, int i, int id) {
        // i indexes the ListView's current child views, so the row must be on screen.
        return cars.getChildAt(i).findViewById(id);
    }

    /** Taps the row's amount, types it in UpdateNumActivity and hands its result back. */
    private static Activity typeAmount(RobOrderActivity rob, ListView cars, int i, String num) {
        tap(row(cars, i, R.id.tv_sel_num));
        Activity upd = startNext(rob);
        ((EditText) upd.findViewById(R.id.et_name)).setText(num);
        tap(upd, R.id.bt_ok);
        // A result is delivered only when the amount screen has finished; on rejected input the
        // screen stays open, and the returned activity lets the caller check that.
        if (upd.isFinishing()) shadowOf(rob).receiveResult(upd.getIntent(), shadowOf(upd).getResultCode(), shadowOf(upd).getResultIntent());
        return upd;
    }

    private static ListView cars(RobOrderActivity rob) {
        ListView cars = rob.findViewById(R.id.listview);
        // The car rows load asynchronously, so one plate number is awaited as the sign that they
        // have arrived.
        waitFor("my cars", () -> findText(cars, "浙A67890") != null);
        return cars;
    }

    @Test // my approved cars, amounts typed and by + / −, confirm; the goods list shows the weight left
    public void grabsWithTwoCars() {
        login("13900000002");
        HuoyuanDetailActivity d = toGrab("2");
        // peek leaves the intent queued for startNext, and the same intent is later used as the
        // request when the result is handed back.
        Intent asked = shadowOf(d).peekNextStartedActivity();
        RobOrderActivity rob = (RobOrderActivity) startNext(d);
        ListView cars = cars(rob);
        assertNotNull(findText(cars, "浙A12345"));
        typeAmount(rob, cars, 0, "20");
        tap(row(cars, 0, R.id.iv_check));
        for (int i = 0; i < 4; i++) tap(row(cars, 1, R.id.bt_add_num));
        tap(row(cars, 1, R.id.iv_check));
        tap(row(cars, 1, R.id.bt_reduce_num));
        assertEquals("20.0", text(row(cars, 0, R.id.tv_sel_num)));
        // Four + presses and one − leave row 1 at 3.0, so the ticked total is 20.0 + 3.0 = 23.0.
        assertEquals("3.0", text(row(cars, 1, R.id.tv_sel_num)));
        assertEquals("23.0", text(rob, R.id.tv_num));
        tap(rob, R.id.bt_ok);
        tapDialog("确定");
        tapDialog("我知道啦");
        assertTrue(rob.isFinishing());
        // Only the result code is passed back; the detail finishes on it.
        shadowOf(d).receiveResult(asked, shadowOf(rob).getResultCode(), null);
        assertTrue(d.isFinishing());
        MainActivity main = start(MainActivity.class);
        ListView goods = main.findViewById(R.id.listview);
        waitFor("goods rows", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 2);
        goods.setSelection(2); // goods 2 (the header is row 0) scrolled into view
        // The goods list now shows 62 − 23 = 39 tons left on goods 2.
        waitFor("goods 2 with 39 t left", () -> findText(goods, "剩39吨") != null);
    }

    @Test // the limit (select, +, typed total over the weight left), nothing selected, − not below 1, empty or non-numeric typed amount
    public void grabLimitsAndEmptyChecks() {
        login("13900000002");
        // Goods 1 has 30 tons left, which is the limit named in the toasts below.
        RobOrderActivity rob = (RobOrderActivity) startNext(toGrab("1"));
        ListView cars = cars(rob);
        // Confirming with nothing ticked is refused.
        tap(rob, R.id.bt_ok);
        assertEquals("请选择抢单数量", toast());
        tap(row(cars, 0, R.id.bt_add_num));
        tap(row(cars, 0, R.id.bt_reduce_num));
        // From an empty amount, + gives 1 and − stops at 1.
        assertEquals("1.0", text(row(cars, 0, R.id.tv_sel_num)));

        typeAmount(rob, cars, 0, "31");
        tap(row(cars, 0, R.id.iv_check));
        // The amount screen accepts 31, but ticking the car refuses it because it is over the 30
        // left, and the total stays empty.
        assertEquals("只剩余30.0吨可抢数量", toast());
        assertEquals("", text(rob, R.id.tv_num));
        typeAmount(rob, cars, 0, "30");
        tap(row(cars, 0, R.id.iv_check));
        tap(row(cars, 0, R.id.bt_add_num));
        // At 30, + on a ticked car is refused, and the total stays at 30.0.
        assertEquals("只剩余30.0吨可抢数量", toast());
        assertEquals("30.0", text(rob, R.id.tv_num));
        typeAmount(rob, cars, 0, "31");
        tap(rob, R.id.bt_ok);
        // Retyping 31 on an already ticked car goes through, so the limit is enforced again at
        // confirm, and no 确定 dialog opens.
        assertEquals("抢单数量不得超过30.0吨", toast());
        assertNull(inDialog("确定"));

        assertFalse(typeAmount(rob, cars, 0, "").isFinishing());
        assertEquals("请输入抢单数量", toast());
        // Both an empty string and a lone dot count as no amount: the screen stays open and the
        // same toast is shown.
        assertFalse(typeAmount(rob, cars, 0, ".").isFinishing());
        assertEquals("请输入抢单数量", toast());
    }
}
