/*
 * Changes a phone number that must be confirmed by an SMS code: the user requests a code for the
 * typed number, then submits number and code together with the id from the launching Intent. Two
 * LoadData requests share the screen: sendSMSData drives a 30-second countdown on the get-code
 * button, and loadData closes the screen with RESULT_OK when it completes. The timer field is
 * shared by the SMS callbacks and onDestroy, which cancel it so no tick touches the views after
 * the screen is gone. Both buttons first check the number with _Strings.isMobilePhone and stop
 * with a toast if it fails.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Strings;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;

public class ModifyPhoneActivity extends BaseCompatActivity {

    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;

    LoadData<String> loadData, sendSMSData;
    CountDownTimer timer;
    /**
     * Read from the "extra_id" Intent extra; it is null if the caller supplied none, and it is
     * sent as the first request argument on submit.
     */
    String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_modify_phone);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("extra_id");
        init();
    }

    private void init() {
        loadData = new LoadData<>(LoadData.Api.个人中心我的车辆信息修改_手机号, this);
        loadData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<String> result) {
                showToast(result.getData());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onLoadError(LoadData.Api api, HttpRequest<Object> request, IHttpResult<String> result, boolean hasCache, String errorMessage) {
                // The server checks the SMS code; its refusal is shown here.
                showToast(errorMessage);
            }
        });
        sendSMSData = new LoadData<>(LoadData.Api.短信发送接口, this);
        sendSMSData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadStart(LoadData.Api api, HttpRequest<Object> request) {
                // 30000 ms in steps of 1000 ms; the label shows whole seconds by integer division,
                // e.g. 29400 ms left gives 29 / "29s".
                timer = new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvGetCode.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the field tells onLoadError and onDestroy that there is no
                        // running timer to cancel.
                        timer = null;
                        tvGetCode.setText("获取验证码");
                        tvGetCode.setEnabled(true);
                    }
                };
                // Disabled as soon as the request starts, before any reply, so repeated taps
                // cannot request a second code during the countdown.
                tvGetCode.setEnabled(false);
                timer.start();
            }

            @Override
            public void onLoadError(LoadData.Api api, HttpRequest<Object> request, IHttpResult<String> result, boolean hasCache, String errorMessage) {
                // A failed send stops the countdown and restores the button at once, so the user
                // can retry without waiting 30 seconds.
                if (timer != null) {
                    timer.cancel();
                }
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
            }
        });
    }

    @OnClick({R.id.tv_submit, R.id.tv_getCode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Each check runs before the request; a failing check only shows a toast and
                // breaks out, leaving the request unsent.
                String phone = editPhone.getText().toString();
                if (!_Strings.isMobilePhone(phone)) {
                    showToast("请输入正确的手机号");
                    break;
                }
                String code = editCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    break;
                }
                // The request receives its arguments in the order id, phone, code.
                loadData._loadData(id, phone, code);
                break;
            case R.id.tv_getCode:
                String phone1 = editPhone.getText().toString();
                if (!_Strings.isMobilePhone(phone1)) {
                    showToast("请输入正确的手机号");
                    break;
                }
                // Only the number is sent; the countdown starts from onLoadStart, not here.
                sendSMSData._loadData(phone1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick and onFinish calls that would otherwise update the views
        // of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }
}
