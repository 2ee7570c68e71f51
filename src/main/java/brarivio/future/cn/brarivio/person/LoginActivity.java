/*
 * Runs an SMS-code login screen: the phone and code fields decide whether the send-code and
 * confirm buttons are enabled. A tap on send-code posts an SMS request, and a tap on confirm posts
 * a login request; both go through the base activity's request queue. Replies come back to
 * onResponseSuccess, where the request id tells them apart. A code reply starts a one-second Timer
 * countdown on the send-code button. A login reply stores the user token and id in
 * SharedPreference and the application object, then opens MainActivity. The countDown field is
 * shared by the timer and the phone watcher, which keeps send-code disabled while a countdown
 * runs.
 */
package brarivio.future.cn.brarivio.person;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.BeanRequest;
import brarivio.future.cn.baselibgxh.network.JsonElementRequest;
import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.DefaultMamahaoServerError;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.baselibgxh.utils.SharedPreference;
import brarivio.future.cn.brarivio.MainActivity;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.WebViewActivity;
import brarivio.future.cn.brarivio.person.domain.LoginData;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request ids passed to addRequestQueue and read back with tag.getReqId() in onResponseSuccess
     * to tell the login reply from the SMS-code reply.
     */
    private final int REQUEST_LOGIN = 0;
    private final int REQUEST_CODE = 1;
    private EditText et_phone;
    private EditText et_code;
    private TextView bt_ok;
    private TextView bt_check_code;
    /**
     * Countdown timer for the resend button. It is null when no countdown is running, is created
     * in handleCheckcode, and is cancelled and cleared when the countdown ends or the activity is
     * destroyed.
     */
    private Timer sendCodeThread;
    /**
     * Seconds left before a new code can be requested. 60 means idle, and the phone watcher checks
     * for exactly that value before it enables send-code.
     */
    private int countDown = 60;
    private boolean isPhoneOk;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login2);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        bt_ok = (TextView) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        bt_check_code = (TextView) findViewById(R.id.bt_check_code);
        bt_check_code.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any phone edit re-checks the confirm button, since confirm needs both a valid
                // phone and a non-empty code.
                setButtonState(checkButtonIsOk());

                String phone = et_phone.getText().toString().trim();

                // Send-code is enabled only for a valid number while no countdown is running. For
                // example, typing a valid number while countDown is 42 still leaves the button
                // gray.
                if (!TextUtils.isEmpty(phone) && isPhone(phone) && countDown == 60) {
                    bt_check_code.setClickable(true);
                    bt_check_code.setBackgroundResource(R.drawable.bt_common);
                } else {
                    bt_check_code.setClickable(false);
                    bt_check_code.setBackgroundResource(R.drawable.bt_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Code edits only affect the confirm button; send-code depends on the phone field
                // alone.
                setButtonState(checkButtonIsOk());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img:
                finish();
                break;
            case R.id.bt_check_code:
                // The trimmed number must pass isPhone before the SMS request is sent; with an
                // invalid number the tap does nothing.
                if (isPhone(et_phone.getText().toString().trim())) {
                    requestCode(et_phone.getText().toString());
                    showProgressBar(null);
                }
                break;

            case R.id.bt_ok:
                showProgressBar(null);
                requestRegister(et_phone.getText().toString(), et_code.getText().toString());
                break;

            case R.id.tv_agreement:
                startActivity(new Intent(context, WebViewActivity.class).putExtra("url", Constant.URL_AGREEMENT));
                break;
        }
    }

    private void requestRegister(String mobile, String code) {
        showProgressBar(null);
        // The reply is parsed into LoginData, which onResponseSuccess later casts back from
        // Object.
        BeanRequest<LoginData, DefaultMamahaoServerError> req = new BeanRequest<>(context, "", this, LoginData.class, false);
        req.setParam("apiCode", "_login_001");
        req.setParam("mobile", mobile);
        req.setParam("code", code);
        req.setParam("user_type", "2");

        // The token is computed from the params already set, so it must stay the last param added;
        // any param set after it would not be covered by the token.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_LOGIN, new ReqTag.Builder().handleSimpleRes(true));
    }

    private void requestCode(String mobile) {
        showProgressBar(null);
        // The SMS-code reply is kept as a generic JSON element, since onResponseSuccess ignores
        // the object for REQUEST_CODE and only the success matters.
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_sms_002");
        req.setParam("mobile", mobile);

        // As in requestRegister, the token is derived from the params already set and added last.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_CODE, new ReqTag.Builder().handleSimpleRes(true));
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object object) {
        super.onResponseSuccess(tag, object);
        switch (tag.getReqId()) {
            case REQUEST_LOGIN:
                LoginData loginData = (LoginData) object;
                // The phone is read from the field when the reply arrives, stored on the login
                // result, and then used as the push alias.
                loginData.setPhone(et_phone.getText().toString());

                //用手机号设置JPush别名
                JPushInterface.setAlias(getApplicationContext(), 1, loginData.getPhone());

                // The token and id go both to SharedPreference, for later launches, and to the
                // application object, for the running session, before the screen leaves for
                // MainActivity.
                SharedPreference.saveToSP(context, "userToken", loginData.getUserToken());
                SharedPreference.saveToSP(context, "userId", loginData.getUserId());

                MyApplication.getInstance().setUserToken(loginData.getUserToken());
                MyApplication.getInstance().setUserId(loginData.getUserId());
                jumpToNextActivity(MainActivity.class, true);
                break;

            case REQUEST_CODE:
                handleCheckcode();
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, serverError, clientError);
    }

    /**
     * Runs when the SMS request succeeds: it hides the spinner, disables send-code and ticks every
     * 1000 ms, starting at once. Trace from 60: the first tick shows "60 ″" and leaves 59, and the
     * tick that shows "1 ″" leaves 0. The next tick cancels the timer, resets countDown to 60 and
     * re-enables the button with the send-again text. That makes 61 ticks over about 60 seconds.
     */
    private void handleCheckcode() {
        hideProgressBar(null);
        bt_check_code.setClickable(false);
        bt_check_code.setBackgroundResource(R.drawable.bt_gray);
        // A null field means no countdown is running, either because none has started or because
        // the last one finished and cleared it, so a new Timer is created.
        if (sendCodeThread == null) {
            sendCodeThread = new Timer();
        }
        sendCodeThread.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, so the view changes and countDown
                // updates are posted to the UI thread. This also keeps them on the same thread as
                // the phone watcher that reads countDown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countDown == 0) {
                            sendCodeThread.cancel();
                            sendCodeThread = null;
                            countDown = 60;
                            bt_check_code.setText(context.getString(R.string.send_again));
                            bt_check_code.setClickable(true);
                            bt_check_code.setBackgroundResource(R.drawable.bt_common);
                        } else {
                            bt_check_code.setText(countDown + " ″");
                            countDown--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick touches this activity's views after it is destroyed.
        if (sendCodeThread != null) {
            sendCodeThread.cancel();
            sendCodeThread = null;
        }
    }

    private void setButtonState(boolean isEnabled) {
        if (isEnabled) {
            bt_ok.setEnabled(true);
            bt_ok.setBackgroundResource(R.drawable.bt_common);
        } else {
            bt_ok.setEnabled(false);
            bt_ok.setBackgroundResource(R.drawable.bt_gray);
        }
    }

    /**
     * True only when the trimmed phone is non-empty and valid and the trimmed code is non-empty; a
     * code of only spaces keeps confirm disabled.
     */
    private boolean checkButtonIsOk() {
        boolean isOk = false;
        String phone = et_phone.getText().toString().trim();

        if (!TextUtils.isEmpty(phone)) {
            String code = et_code.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                if (isPhone(phone)) {
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Accepts an optional leading 0, then 1 and ten more digits. For example, "12345678901" and
     * "012345678901" match, but "1234567890" (ten digits) does not. The pattern is compiled again
     * on each call.
     */
    private boolean isPhone(String phone) {
        String regex = "^0?1[0-9]{10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }
}
