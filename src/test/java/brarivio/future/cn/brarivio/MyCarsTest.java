/*
 * Robolectric tests of the driver's car screens: adding a car through a two-step form, the car
 * list with review badges, the car detail with delete, phone change and edit, and the input checks
 * of both add steps. Each flow types and taps, waits for the server's answer, then hands results
 * back up the chain of screens with returnResult before reading the list or detail again through
 * current. Verification codes come from the test server through sendCode, so a test can type
 * either the real code or a wrong one.
 */
package brarivio.future.cn.brarivio;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import brarivio.future.cn.brarivio.ui.mine.AddCarActivity;
import brarivio.future.cn.brarivio.ui.mine.MineCarActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyCarsTest extends MeTestBase {
    // An unbound user picks a salesperson, adds a car (SMS code, type, plate, load, photos); it is listed under review.
    @Test
    public void addCarThroughTheSalespersonPicker() throws Exception {
        // Account 13900000007 has no salesperson yet, so the title-bar button first shows a
        // picker, and pick(1) chooses one before AddCarActivity starts.
        login("13900000007");
        Activity cars = start(MineCarActivity.class);
        tap(cars, R.id.tv_titleBar_right);
        pick(1);
        Activity add = startNext(cars, AddCarActivity.class);
        type(add, R.id.edit_name, "赵师傅");
        type(add, R.id.edit_code, sendCode(add, "13700000001"));
        tap(add, R.id.tv_submit);
        // Submitting the first step opens the second, where type, plate, load and both photos are
        // entered.
        Activity add2 = startNext(add);
        tap(add2, R.id.tv_type);
        pick(1);
        assertEquals("碳钢罐车", text(add2, R.id.tv_type));
        type(add2, R.id.edit_license, "浙B54321");
        type(add2, R.id.edit_weight, "31");
        pickPhoto(add2, R.id.iv_driver);
        pickPhoto(add2, R.id.iv_car);
        tap(add2, R.id.tv_submit);
        waitFor("the new car", add2::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        // Results go back from the second step to the first, then from the first to the list; only
        // then is the list polled for the new plate.
        returnResult(add, add2);
        returnResult(cars, add);
        waitFor("the listed car", () -> row(current(cars), "浙B54321") != null);
        // A car just submitted carries the under-review badge, read back as the resource id of the
        // drawable.
        assertEquals(R.drawable.iv_shenhe, badge(row(current(cars), "浙B54321")));
        assertNotNull(findText(row(current(cars), "浙B54321"), "碳钢罐车"));
        // Now that a salesperson has been picked, the same button opens AddCarActivity straight
        // away, with no pick.
        tap(current(cars), R.id.tv_titleBar_right);
        startNext(current(cars), AddCarActivity.class);
    }

    // Detail by status; a rejected car shows the reason and is deleted; an approved one changes phone, then an edit sends it to review.
    @Test
    public void carDetailDeletePhoneAndEdit() {
        login("13900000002");
        // The server marks car 1 rejected with a reason before the list loads, so the list shows
        // one rejected and one approved car.
        server.reviewCar("1", false, "行驶证过期");
        Activity cars = start(MineCarActivity.class);
        waitFor("my cars", () -> row(cars, "浙A12345") != null && row(cars, "浙A67890") != null);
        assertEquals(R.drawable.iv_shibai, badge(row(cars, "浙A12345")));
        assertEquals(R.drawable.iv_tongguo, badge(row(cars, "浙A67890")));
        row(cars, "浙A12345").performClick();
        Activity rejected = startNext(cars);
        waitFor("the detail", () -> "浙A12345".equals(text(rejected, R.id.tv_license)));
        assertEquals("审核不通过:\n行驶证过期", text(rejected, R.id.tv_message));
        tap(rejected, R.id.tv_delete);
        // Deleting asks for confirmation first; the dialog's 删除 button sends the delete.
        clickText(dialog(), "删除");
        waitFor("the delete", rejected::isFinishing);
        assertEquals("删除成功", toast());
        returnResult(cars, rejected);
        // The list is read through current(cars) after the result, and must lose the deleted plate
        // but keep the other.
        waitFor("the list without it", () -> row(current(cars), "浙A12345") == null && row(current(cars), "浙A67890") != null);

        row(current(cars), "浙A67890").performClick();
        Activity detail = startNext(current(cars));
        waitFor("the detail", () -> "王建军".equals(text(detail, R.id.tv_name)));
        assertEquals("审核通过,该车辆可以在平台进行抢单", text(detail, R.id.tv_message));
        // An approved car offers no delete button.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete).getVisibility());
        tap(detail, R.id.tv_modify_phone);
        Activity phone = startNext(detail);
        String code = sendCode(phone, "13700000002");
        // A wrong code 0 goes first, so the refusal toast comes from the server and the screen
        // stays open; the real code then goes through.
        type(phone, R.id.edit_code, "0");
        tap(phone, R.id.tv_submit);
        waitFor("the server's refusal", () -> "验证码错误".equals(toast()));
        type(phone, R.id.edit_code, code);
        tap(phone, R.id.tv_submit);
        waitFor("the phone change", phone::isFinishing);
        assertEquals("手机号修改成功", toast());
        returnResult(detail, phone);
        waitFor("the new phone", () -> "13700000002".equals(text(current(detail), R.id.tv_phone)));

        Activity shown = current(detail);
        tap(shown, R.id.tv_modify_info);
        Activity edit = startNext(shown);
        assertEquals("浙A67890", text(edit, R.id.edit_license));
        tap(edit, R.id.tv_type);
        // Index 2 of the type picker gives 铝合金罐车 with the new load 33; after the edit the detail
        // reports review again and shows both values.
        pick(2);
        type(edit, R.id.edit_weight, "33");
        tap(edit, R.id.tv_submit);
        waitFor("the edit", edit::isFinishing);
        assertEquals("修改成功，请等待审核", toast());
        returnResult(shown, edit);
        waitFor("the car under review", () -> "车辆信息审核中,请耐心等待".equals(text(current(shown), R.id.tv_message)));
        assertEquals("铝合金罐车 33", text(current(shown), R.id.tv_type) + " " + text(current(shown), R.id.tv_count));
    }

    // Rules: every check of AddCarActivity and AddCar2Activity toasts and goes no further; the server refuses a wrong SMS code.
    @Test
    public void addCarChecksToast() throws Exception {
        login("13900000002");
        Activity add = start(AddCarActivity.class);
        // tap returns the toast the tap produced; each check must stop the form before anything is
        // sent.
        assertEquals("请输入司机姓名", tap(add, R.id.tv_submit));
        type(add, R.id.edit_name, "赵师傅");
        type(add, R.id.edit_phone, "12345");
        // A five-digit phone is refused both when asking for a code and when submitting.
        assertEquals("请输入正确手机号", tap(add, R.id.tv_getCode));
        assertEquals("请输入正确手机号", tap(add, R.id.tv_submit));
        sendCode(add, "13700000003");
        assertEquals("请输入验证码", tap(add, R.id.tv_submit));
        type(add, R.id.edit_code, "0");
        // The code was sent to 13700000003, so with 13700000004 typed the form asks for a code
        // again; switching back lets the first step pass even with the wrong code 0.
        type(add, R.id.edit_phone, "13700000004");
        assertEquals("请获取验证码", tap(add, R.id.tv_submit));
        type(add, R.id.edit_phone, "13700000003");
        tap(add, R.id.tv_submit);
        Activity add2 = startNext(add);
        assertEquals("请输入车牌号", tap(add2, R.id.tv_submit));
        type(add2, R.id.edit_license, "浙B11111");
        assertEquals("请选择车辆类型", tap(add2, R.id.tv_submit));
        tap(add2, R.id.tv_type);
        pick(0);
        assertEquals("请输入最大载重", tap(add2, R.id.tv_submit));
        type(add2, R.id.edit_weight, "30");
        assertEquals("请选择车辆驾驶证", tap(add2, R.id.tv_submit));
        pickPhoto(add2, R.id.iv_driver);
        assertEquals("请选择车辆行驶证", tap(add2, R.id.tv_submit));
        pickPhoto(add2, R.id.iv_car);
        tap(add2, R.id.iv_driver_delete);
        assertEquals("请选择车辆驾驶证", tap(add2, R.id.tv_submit));
        pickPhoto(add2, R.id.iv_driver);
        tap(add2, R.id.tv_submit);
        // The wrong code is refused only at the second step's submit, by the server; after settle
        // the screen is still open.
        waitFor("the server's refusal", () -> "验证码错误".equals(toast()));
        settle();
        assertFalse(add2.isFinishing());
    }

    /**
     * Types the phone, asks for a code, and waits until the server has recorded one for that
     * number; settle lets the screen handle the reply before the code is returned.
     */
    private String sendCode(Activity a, String phone) {
        type(a, R.id.edit_phone, phone);
        tap(a, R.id.tv_getCode);
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        settle();
        return server.smsCode(phone);
    }

    /**
     * Returns the resource id that the row's iv_image drawable was created from, which tells the
     * review badges apart.
     */
    private static int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Finds the view showing the plate and climbs to its ancestor that is a direct child of the
     * RecyclerView, the whole row; null when no view shows the plate.
     */
    private static View row(Activity cars, String license) {
        RecyclerView list = cars.findViewById(R.id.recyclerView);
        View v = findText(list, license);
        while (v != null && v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
