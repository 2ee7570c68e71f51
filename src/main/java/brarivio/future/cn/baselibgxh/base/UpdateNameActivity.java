package brarivio.future.cn.baselibgxh.base;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
        // The layout is shared with the app's amount entry: make the field take free text and
        // relabel it for a goods type name.
        View input = findViewById(R.id.et_name);
        if (input instanceof EditText) {
            EditText et = (EditText) input;
            et.setInputType(InputType.TYPE_CLASS_TEXT);
            et.setHint("请输入货物类型");
            if (et.getParent() instanceof ViewGroup) {
                View label = ((ViewGroup) et.getParent()).getChildAt(0);
                if (label instanceof TextView && !(label instanceof EditText)) {
                    ((TextView) label).setText("货物类型");
                }
            }
        }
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
