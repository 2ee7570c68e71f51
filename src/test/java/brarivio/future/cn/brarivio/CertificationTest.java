/*
 * Drives the goods-owner certification flow through the me tab, using the MeTestBase helpers and a
 * test server. Each step starts the next activity from the previous one, fills in its views and
 * taps submit. When the inner screen finishes, the test passes each result back up the chain by
 * hand, innermost first, and only then waits for the me tab's status text to change. One test goes
 * from 未认证 to 待审核 through the two-screen form. The other has the server reject a review first,
 * then edits the stored data and resubmits it.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;

import org.junit.Test;

import brarivio.future.cn.brarivio.ui.mine.GoodsBossActivity;
import brarivio.future.cn.brarivio.ui.mine.ReviewProgressActivity;

import static org.junit.Assert.*;

public class CertificationTest extends MeTestBase {
    // An uncertified user submits name, a 15-character ID, photo, then salesperson, company, licence; the me tab shows 待审核.
    @Test
    public void certificationGoesToReview() throws Exception {
        login("13900000008");
        MainActivity main = meTab();
        assertEquals("未认证", text(main, R.id.tv_status));
        tap(main, R.id.tv_status);
        // The status text is the entry point: while uncertified, tapping it starts the first form
        // screen, which startNext hands back so the next steps act on it.
        Activity boss = startNext(main);
        assertEquals(GoodsBossActivity.class, boss.getClass());
        type(boss, R.id.edit_name, "孙立");
        type(boss, R.id.edit_id, "330102900202345");   // 15 characters, as the app allows
        pickPhoto(boss, R.id.iv_image);
        tap(boss, R.id.tv_submit);
        // The second form screen is started from the first, and its submit is the one that ends
        // the flow.
        Activity boss2 = startNext(boss);
        tap(boss2, R.id.tv_name);
        // pick(0) chooses the first entry of the list that the salesperson field opens, and the
        // next line checks that the choice landed in tv_name.
        pick(0);
        assertEquals("陈经理", text(boss2, R.id.tv_name));
        type(boss2, R.id.edit_name, "杭州孙立化工有限公司");
        pickPhoto(boss2, R.id.iv_image);
        tap(boss2, R.id.tv_submit);
        // The submit is answered asynchronously, so the test waits for the screen to finish before
        // it reads the toast.
        waitFor("the certification", boss2::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        // Results go back innermost first: the second screen to the first, then the first to the
        // me tab.
        returnResult(boss, boss2);
        returnResult(main, boss);
        waitFor("待审核 on the me tab", () -> "待审核".equals(text(main, R.id.tv_status)));
        tap(main, R.id.tv_status);
        Activity progress = startNext(main);
        assertEquals(ReviewProgressActivity.class, progress.getClass());
        waitFor("the progress", () -> "认证信息审核中.请耐心等待".equals(text(progress, R.id.tv_message)));
    }

    // A failed review shows the reason; the stored data is edited and resubmitted, and review starts again.
    @Test
    public void failedReviewIsEditedAndResubmitted() {
        login("13900000004");
        // The server rejects this user's stored certification before the me tab opens, so the tab
        // shows the failed status and the progress screen shows this reason.
        server.reviewBoss("13900000004", false, "营业执照模糊");
        MainActivity main = meTab();
        assertEquals("认证失败", text(main, R.id.tv_status));
        tap(main, R.id.tv_status);
        Activity progress = startNext(main);
        waitFor("the reason", () -> "营业执照模糊".equals(text(progress, R.id.tv_message)));
        tap(progress, R.id.tv_submit);
        Activity modify = startNext(progress);
        // The edit screen loads the stored certification, so its fields start out holding what the
        // server kept, not blank.
        waitFor("the stored certification", () -> "吴恒通".equals(text(modify, R.id.edit_name)));
        assertEquals("330203197905052345", text(modify, R.id.edit_id));
        tap(modify, R.id.tv_submit);
        Activity modify2 = startNext(modify);
        assertEquals("宁波恒通化工有限公司", text(modify2, R.id.edit_name));
        type(modify2, R.id.edit_name, "宁波恒通新材料有限公司");
        tap(modify2, R.id.tv_submit);
        waitFor("the resubmission", modify2::isFinishing);
        assertEquals("修改成功，请等待审核", toast());
        // Three screens are stacked here, so three results are handed back, again innermost first.
        returnResult(modify, modify2);
        returnResult(progress, modify);
        returnResult(main, progress);
        waitFor("待审核 on the me tab", () -> "待审核".equals(text(main, R.id.tv_status)));
    }
}
