package brarivio.future.cn.baselibgxh.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import brarivio.future.cn.baselibgxh.R;
import brarivio.future.cn.baselibgxh.utils.Constant;

/**
 * Free text entry of a goods type (layout activity_update_name, opened by TypeOptionsView's
 * "手动输入" chip): OK returns the typed text, trimmed, as extra "name" with RESULT_OK. Empty text
 * is refused with a toast.
 */
public class UpdateNameActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_name);
        initTitleBar("手动输入", Constant.DEFAULT_LEFT_BACK, null);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        findTextView(R.id.et_name).setHint("请输入货物类型");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.bt_ok) {
            String name = findTextView(R.id.et_name).getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入货物类型");
            } else {
                setResult(RESULT_OK, new Intent().putExtra("name", name));
                finish();
            }
        }
    }
}
