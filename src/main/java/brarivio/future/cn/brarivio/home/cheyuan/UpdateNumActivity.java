/*
 * Reads a quantity typed into et_name and returns it to the calling screen as the float extra
 * "num" with RESULT_OK, closing only once the text parses.
 */
package brarivio.future.cn.brarivio.home.cheyuan;

import android.text.TextUtils;
import android.view.View;

import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.brarivio.R;

public class UpdateNumActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_name);
        initTitleBar("", Constant.DEFAULT_LEFT_BACK, null);
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                String num = findTextView(R.id.et_name).getText().toString();
                // Empty input, or text that is not a number, is refused.
                if (TextUtils.isEmpty(num)) {
                    showToast("请输入抢单数量");
                } else {
                    try {
                        // Float.valueOf throws NumberFormatException for text such as "abc". The
                        // launching intent is reused, so its own extras go back to the caller
                        // together with "num".
                        setResult(RESULT_OK, getIntent().putExtra("num", Float.valueOf(num)));
                    } catch (NumberFormatException e) {
                        showToast("请输入抢单数量");
                        // Leaving before finish keeps the screen open so the user can correct the
                        // input.
                        break;
                    }
                    finish();
                }
                break;
        }
    }
}
