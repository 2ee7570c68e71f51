/*
 * First step of adding a car. The user enters a driver name and phone, asks for an SMS code, then
 * moves on to AddCar2Activity with the name, phone and code. A successful send records the phone
 * it went to, and submit only proceeds while the phone field still matches that number. The
 * get-code button stays disabled from the start of a send until the 30-second countdown ends or
 * the send fails. When the second step returns RESULT_OK, this screen passes it on and finishes.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.content.Intent;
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

public class AddCarActivity extends BaseCompatActivity {

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;

    LoadData<String> sendSMSData;
    /**
     * Non-null only while a countdown runs; onFinish clears it, and onLoadError and onDestroy
     * cancel it if it is set.
     */
    CountDownTimer timer;

    /**
     * The number that the last successful SMS request was sent to; null until then.
     */
    String valuePhone;

    final int REQUEST_ID = 0x2b;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_add_car);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        sendSMSData = new LoadData<>(LoadData.Api.短信发送接口, this);
        sendSMSData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadStart(LoadData.Api api, HttpRequest<Object> request) {
                // Starts when the request starts, not when it succeeds, so a failure must stop it,
                // which onLoadError does.
                timer = new CountDownTimer(30 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division of the remaining milliseconds, so 12500 ms left shows
                        // "12s".
                        tvGetCode.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        timer = null;
                        tvGetCode.setText("获取验证码");
                        tvGetCode.setEnabled(true);
                    }
                };
                tvGetCode.setEnabled(false);
                timer.start();
            }

            @Override
            public void onLoadError(LoadData.Api api, HttpRequest<Object> request,
                                    IHttpResult<String> result, boolean hasCache, String errorMessage) {
                if (null != timer) timer.cancel();
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
            }

            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<String> result) {
                // lastObjectsParams[0] is the phone passed to _loadData in onClick, so the stored
                // number is the one the code was sent to, even if the field was edited during the
                // request.
                valuePhone = (String) request.lastObjectsParams[0];
            }
        });
    }

    @OnClick({
            R.id.tv_getCode,
            R.id.tv_submit,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:
                String phone = editPhone.getText().toString();
                if (!_Strings.isMobilePhone(phone)) {
                    showToast("请输入正确手机号");
                    break;
                }
                sendSMSData._loadData(phone);
                break;
            case R.id.tv_submit:
                String name = editName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入司机姓名");
                    break;
                }
                phone = editPhone.getText().toString();
                if (!_Strings.isMobilePhone(phone)) {
                    showToast("请输入正确手机号");
                    break;
                }
                // Rejects a phone changed after the code was sent, and any submit before a
                // successful send.
                if (!phone.equals(valuePhone)) {
                    showToast("请获取验证码");
                    break;
                }
                String code = editCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    break;
                }
                // The server checks the code when AddCar2Activity submits the car.
                startActivityForResult(new Intent(v.getContext(), AddCar2Activity.class)
                        .putExtra("valueName", name)
                        .putExtra("valuePhone", valuePhone)
                        .putExtra("valueCode", code),
                        REQUEST_ID);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the second step's OK result closes this screen, and it forwards RESULT_OK to the
        // screen that started this one.
        if (resultCode == RESULT_OK & requestCode == REQUEST_ID) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch the view after the activity is
        // gone.
        if (null != timer) timer.cancel();
    }
}
