/*
 * Robolectric tests of LoginActivity against the test server. One test runs the SMS-code login end
 * to end and checks where the session ends up: the application, shared preferences and the push
 * alias. The other checks how the phone number gates the code and login buttons, and how the
 * countdown keeps the code button locked.
 */
package brarivio.future.cn.brarivio;

import android.view.View;

import org.junit.Test;

import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.utils.SharedPreference;
import brarivio.future.cn.brarivio.person.LoginActivity;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends MeTestBase {
    // SMS code, login saves token and id, sets the push alias, opens MainActivity; close finishes.
    @Test
    public void loginSavesTheSessionAndOpensMain() {
        String phone = "13900000002", id = server.userId(phone);
        // Clearing the alias first means the later equality proves that this login set it.
        JPushInterface.alias = null;
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        tap(login, R.id.bt_check_code);
        // The code is read back from the server, which keeps the code it sent for each phone.
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(login, R.id.et_code, server.smsCode(phone));
        tap(login, R.id.bt_ok);
        // The activity finishes once the login answer is handled, so isFinishing marks the end of
        // the request.
        waitFor("the login", login::isFinishing);
        String token = MyApplication.getInstance().getUserToken();
        // The server maps the stored token back to the same user id.
        assertEquals(id, server.userId(token));
        assertEquals(id, MyApplication.getInstance().getLoginUserId());
        assertEquals(token, SharedPreference.getString(login, "userToken", null));
        assertEquals(id, SharedPreference.getString(login, "userId", null));
        assertEquals(phone, JPushInterface.alias);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        LoginActivity again = start(LoginActivity.class);
        tap(again, R.id.iv_img);
        assertTrue(again.isFinishing());
    }

    // Rules: the phone check gates the code button and bt_ok; the countdown keeps the code button locked.
    @Test
    public void phoneRuleAndCountdown() {
        LoginActivity login = start(LoginActivity.class);
        View send = login.findViewById(R.id.bt_check_code), ok = login.findViewById(R.id.bt_ok);
        // Ten digits fail the phone check, so both buttons stay off even though a code is typed.
        type(login, R.id.et_phone, "1390000000");
        type(login, R.id.et_code, "1234");
        assertFalse(send.isClickable());
        assertFalse(ok.isEnabled());
        send.performClick();
        settle();
        // Clicking the locked button must do nothing, not even show an error toast.
        assertNull(toast());
        type(login, R.id.et_phone, "13900000003");
        assertTrue(send.isClickable());
        assertTrue(ok.isEnabled());
        // An empty code disables bt_ok even when the phone is valid.
        type(login, R.id.et_code, "");
        assertFalse(ok.isEnabled());
        send.performClick();
        // The label starts at 60 ″ after a send; seeing 59 ″ later shows that the countdown ticks.
        waitFor("60 ″", () -> "60 ″".equals(text(login, R.id.bt_check_code)));
        assertNotNull(server.smsCode("13900000003"));
        assertFalse(send.isClickable());
        waitFor("59 ″", () -> "59 ″".equals(text(login, R.id.bt_check_code)));
        // A different valid phone typed during the countdown must not unlock the button.
        type(login, R.id.et_phone, "13900000004");
        assertFalse(send.isClickable());
    }
}
