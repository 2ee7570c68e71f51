/*
 * Lets the user edit their nickname. The field starts with the nickname held by UserManager, and
 * submitting sends the typed text as the "nickname" argument of a LoadData request. When that
 * request completes, the server's message is shown and the same text is written back into
 * UserManager so later reads see the new value. The screen then returns RESULT_OK and closes.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.network.SimpleTextWatcher;
import brarivio.future.cn.brarivio.network.UserManager;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;

public class ModifyNameActivity extends BaseCompatActivity {

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Created in init, so onClick relies on onCreate having run init first; the one instance is
     * reused for every submit.
     */
    LoadData<String> modifyData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_modify);
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        modifyData = new LoadData<>(LoadData.Api.个人中心头像昵称修改, this);
        modifyData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<String> result) {
                showToast(result.getData());
                // UserManager is updated only inside the completion callback, not when the request
                // is sent.
                UserManager.getInstance().nickname = editName.getText().toString();
                setResult(RESULT_OK);
                finish();
            }
        });
        editName.setText(UserManager.getInstance().nickname);
        // SimpleTextWatcher is handed the submit button, tying tvSubmit to changes in the field's
        // text.
        editName.addTextChangedListener(new SimpleTextWatcher(tvSubmit));
    }

    @OnClick({R.id.tv_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:

                String name=editName.getText().toString();
                // The key "nickname" and the text are passed as request arguments; the reply
                // arrives in the listener set in init.
                modifyData._loadData("nickname",name);
                break;
            default:
                break;
        }
    }
}
