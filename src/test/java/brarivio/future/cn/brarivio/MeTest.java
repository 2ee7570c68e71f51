/*
 * Robolectric tests of the me tab and the profile screens after logging in as seeded users. The
 * first test checks the profile fields, the unread dot, the hotline dialog and the screen each
 * entry opens. The second changes the avatar and the nickname through the info screens and logs
 * out. The results of finished child screens are passed back up the chain by hand with
 * returnResult.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.utils.SharedPreference;
import brarivio.future.cn.brarivio.person.LoginActivity;
import brarivio.future.cn.brarivio.ui.message.MessageActivity;
import brarivio.future.cn.brarivio.ui.mine.*;
import brarivio.future.cn.brarivio.widget.dialog.BottomListDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends MeTestBase {
    // Profile, label, unread dot, hotline dial, every entry; a certified owner's label opens nothing.
    @Test
    public void meTabShowsTheProfileAndOpensEveryEntry() {
        login("13900000001");
        MainActivity main = meTab();
        assertEquals("顺达化工物流", text(main, R.id.tv_name));
        assertEquals("已认证", text(main, R.id.tv_status));
        // The dot and the avatar load asynchronously, so the test waits for both.
        waitFor("the unread dot", () -> main.findViewById(R.id.iv_read).getVisibility() == View.VISIBLE);
        waitFor("the avatar", () -> ((ImageView) main.findViewById(R.id.iv_head)).getDrawable() != null);
        tap(main, R.id.tv_phones);
        waitFor("the hotlines", () -> ShadowDialog.getLatestDialog() instanceof BottomListDialog);
        ListView phones = dialog().findViewById(R.id.listView);
        // Two hotlines are listed; clicking position 1 must dial the second one as a tel: URI.
        assertEquals(2, phones.getCount());
        phones.performItemClick(null, 1, 1);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188886666", dial.getDataString());

        // entries[i] must start screens[i]. Each check consumes its intent, so the next check sees
        // only the next screen.
        int[] entries = {R.id.layout_user, R.id.tv_order, R.id.tv_car, R.id.tv_friend, R.id.tv_push_car,
                R.id.tv_push_goods, R.id.tv_use, R.id.iv_message};
        Class<?>[] screens = {MineInfoActivity.class, MineRushActivity.class, MineCarActivity.class, InviteFriendActivity.class,
                MineCarSourceActivity.class, MineGoodsSourceActivity.class, UseManagerActivity.class, MessageActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(main, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The pending intent is kept before tapping the status label. The same object afterwards
        // means the certified owner's label started nothing.
        Intent last = shadowOf(main).peekNextStartedActivity();
        tap(main, R.id.tv_status);
        assertSame(last, shadowOf(main).peekNextStartedActivity());
    }

    // Camera avatar and nickname reach the server and the me tab; log out clears the session and opens login.
    @Test
    public void myInfoAvatarNicknameAndLogout() throws Exception {
        login("13900000003");
        MainActivity main = meTab();
        tap(main, R.id.layout_user);
        Activity info = startNext(main);
        assertEquals("李师傅", text(info, R.id.tv_name));
        // The camera answer is a 40x30 JPEG, and that size is checked on the me tab later.
        takePhoto(info, R.id.layout_head);
        waitFor("the avatar upload", () -> "头像修改成功".equals(toast()));
        tap(info, R.id.layout_name);
        Activity name = startNext(info);
        type(name, R.id.edit_name, "李强师傅");
        tap(name, R.id.tv_submit);
        waitFor("the nickname", name::isFinishing);
        // The name screen's result must be handed back for info to show the new nickname.
        returnResult(info, name);
        assertEquals("李强师傅", text(info, R.id.tv_name));
        tap(info, R.id.tv_titleBar_back);
        // Handing info's result to main makes the me tab reload the name and avatar.
        returnResult(main, info);
        waitFor("the new name on the me tab", () -> "李强师傅".equals(text(main, R.id.tv_name)));
        // A 40x30 drawable matches the generated photo, so the uploaded image became the avatar.
        waitFor("the 40x30 camera photo as avatar", () -> {
            Drawable d = ((ImageView) main.findViewById(R.id.iv_head)).getDrawable();
            return d != null && d.getIntrinsicWidth() == 40 && d.getIntrinsicHeight() == 30;
        });

        tap(main, R.id.layout_user);
        Activity again = startNext(main);
        tap(again, R.id.tv_exit);
        // Here the negative button is the one that confirms the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the logout's posted work before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(MyApplication.getInstance().isUserLogin());
        // After logout the id, token and stored id are empty strings, not null.
        assertEquals("", MyApplication.getInstance().getLoginUserId());
        assertEquals("", SharedPreference.getString(main, "userToken", null));
        assertEquals("", SharedPreference.getString(main, "userId", null));
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
