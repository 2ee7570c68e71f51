/*
 * Checks the goods list and the car list on the home tab against the server's seed data. This
 * covers page size and appending, the end-of-list footer, the province, city and time pickers that
 * filter again, and which activity a row tap starts. The goods test publishes 20 more goods so
 * that a second page exists. The car test relies on the three seeded car sources and on login
 * state, since a row opens the detail only after the user logs in.
 */
package brarivio.future.cn.brarivio;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import brarivio.future.cn.brarivio.home.cheyuan.CheyuanDetailActivity;
import brarivio.future.cn.brarivio.home.cheyuan.CheyuanFragment;
import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanDetailActivity;
import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanFragment;
import brarivio.future.cn.brarivio.home.domain.CheyuanData;
import brarivio.future.cn.brarivio.home.domain.HuoyuanListData;
import brarivio.future.cn.brarivio.person.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The goods list and the car list on the home tab. */
public class HomeListsTest extends ListsTestBase {

    // 20 a page, the next page appended at the bottom, start city + time filters, a row opens the detail, the header nothing.
    @Test
    public void goodsListPagesFiltersAndOpensDetail() throws Exception {
        // Twenty published goods plus the four seeded ones give 24, which is a page of 20 followed
        // by a page of 4.
        publishGoods(20, "河南省郑州市", "湖北省武汉市", "液氨");
        MainActivity main = start(MainActivity.class);
        ListView list = list(tab(main, HuoyuanFragment.class));
        waitFor("page 1", () -> rows(list) == 20);
        String first = ((HuoyuanListData) row(list, 0)).getId();
        toBottom(list);
        waitFor("page 2 appended", () -> rows(list) == 24);
        // The first row keeps its id, so page 2 was appended rather than swapped in.
        assertEquals(first, ((HuoyuanListData) row(list, 0)).getId());
        // Row 20, the first row of page 2, is a seeded listing, because the published ones come
        // first.
        assertEquals("浙江省杭州市", ((HuoyuanListData) row(list, 20)).getStartCity());
        toBottom(list);
        assertNotNull(findText(list, "没有更多了"));

        scrollTo(list, 0);
        View root = main.getWindow().getDecorView();
        clickText(root, "装货地");
        pick(10, 1);  // 浙江省 宁波市
        // The pick leaves two goods from this city.
        waitFor("Ningbo goods", () -> rows(list) == 2);
        assertEquals("浙江省宁波市", ((HuoyuanListData) row(list, 1)).getStartCity());
        assertNotNull(findText(root, "宁波市"));
        clickText(root, "用车时间");
        // pick(1) selects the second time option, which is shown as 一天内.
        pick(1);
        waitFor("within a day", () -> rows(list) == 1);
        assertNotNull(findText(root, "一天内"));

        tapRow(list, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HuoyuanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // After the filters, goods 2 is the remaining row, and it is opened as not owned.
        assertEquals("2", detail.getStringExtra("id"));
        assertFalse(detail.getBooleanExtra("isMine", true));
        // The earlier intent is cleared so that it cannot pass for one started by the header tap.
        shadowOf(main).clearNextStartedActivities();
        tapRow(list, -1);   // the header opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // The car tab lists the car sources (short page: no more), the end-city filter, a row needs login.
    @Test
    public void carListFiltersAndOpensDetailOnlyWhenLoggedIn() {
        MainActivity main = start(MainActivity.class);
        // ll_02 switches to the car tab, and settle lets the switch finish before the list is
        // looked up.
        main.findViewById(R.id.ll_02).performClick();
        settle();
        ListView list = list(tab(main, CheyuanFragment.class));
        // Three sources are fewer than a page, so the no-more footer shows straight away.
        waitFor("car sources", () -> rows(list) == 3);
        toBottom(list);
        assertNotNull(findText(list, "没有更多了"));

        View root = main.getWindow().getDecorView();
        clickText(root, "目的地");
        pick(9, 4);  // 江苏省 苏州市
        waitFor("to Suzhou", () -> rows(list) == 1);
        assertEquals("江苏省苏州市", ((CheyuanData) row(list, 0)).getEndCity());
        assertNotNull(findText(root, "苏州市"));

        tapRow(list, 0);
        // Without a login, a row tap starts the login screen instead of the detail.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("13900000003");
        tapRow(list, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CheyuanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertFalse(detail.getBooleanExtra("isMine", true));
    }
}
