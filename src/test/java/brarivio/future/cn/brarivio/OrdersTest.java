/*
 * Robolectric test of the owner's orders tab: its status filters, an order's goods page and
 * transport page, the logistics page, and the dial buttons on both. Filter taps are checked by row
 * count. The goods page is matched to the order by the id that the row's click put into the
 * started intent.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends RecyclerListTestBase {

    @Test // the orders tab and its filters; the order's goods and transport pages; logistics; both dial buttons
    public void ordersTabDetailLogisticsAndDial() {
        login("13900000001");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_order).performClick();
        // Account 13900000001 has two orders: one waiting, none in transport and one ended; the
        // all filter brings both back.
        assertEquals(2, rows(main));
        tap(main.findViewById(R.id.tv_order_wait));
        assertEquals(1, rows(main));
        shows(row(main, 0), "液碱", "1辆车运输");
        tap(main.findViewById(R.id.tv_order_transport));
        assertEquals(0, rows(main));
        tap(main.findViewById(R.id.tv_order_end));
        shows(row(main, 0), "双氧水", "江苏省南京市");
        assertEquals(1, rows(main));
        tap(main.findViewById(R.id.tv_order_all));
        View order = row(main, 0);
        order.performClick();
        // peekNextStartedActivity leaves the intent queued, so startNext below can still start the
        // detail from it.
        Intent next = shadowOf(main).peekNextStartedActivity();
        String goodNum = next.getStringExtra("extra_id");
        // The row shows the same number the intent carries as extra_id, prefixed with 货单号:.
        shows(order, "货单号:" + goodNum, "浙江省杭州市", "江苏省苏州市", "共60吨");

        Activity detail = startNext(main);
        TextView num = detail.findViewById(R.id.tv_num);
        waitFor("the order's goods", () -> goodNum.contentEquals(num.getText()));
        shows(detail.getWindow().getDecorView(), "萧山区临江工业园区纬五路18号", "张家港保税区化工码头3号泊位", "液碱");
        // Switches the detail to its transport page, whose first row is the car carrying the
        // order.
        tap(detail.findViewById(R.id.tv_transport_info));
        View car = row(detail, 0);
        shows(car, "王建军", "浙A67890", "装货:30吨", "待装货", "司机已接单，等待装货");
        dials(detail, car.findViewById(R.id.tv_call), "13900000012");

        car.findViewById(R.id.tv_message).performClick();
        Activity wuliu = startNext(detail);
        TextView driver = wuliu.findViewById(R.id.tv_name);
        waitFor("the logistics", () -> "王建军".contentEquals(driver.getText()));
        shows(row(wuliu, 0), "司机已接单，等待装货");
        dials(wuliu, wuliu.findViewById(R.id.tv_driver), "13900000012");
    }
}
