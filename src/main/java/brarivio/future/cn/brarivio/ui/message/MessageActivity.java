/*
 * Shows unread counts for system notifications and transport status, and opens the matching list
 * on tap. The count request is set up once in onCreate and sent on every onResume, so the badges
 * refresh when the user comes back from either list.
 */
package brarivio.future.cn.brarivio.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.message.domain.CountEntity;

public class MessageActivity extends BaseCompatActivity {

    @BindView(R.id.tv_notify_count)
    TextView tvNotifyCount;
    @BindView(R.id.tv_status_count)
    TextView tvStatusCount;
    /**
     * Kept as a field so onResume can resend the same request with the listener attached in
     * onCreate.
     */
    LoadData<CountEntity> loadData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        loadData = new LoadData<>(LoadData.Api.系统通知数量, this);
        loadData._setOnLoadingListener(new SimpleHttpListener<CountEntity>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<CountEntity> result) {
                initView(result.getData());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData._loadData();
    }

    private void initView(CountEntity en) {
        // Only the exact string "0" hides a badge. Any other value, e.g. "3", is shown as it is,
        // and a null count also leaves the badge visible.
        if (!"0".equals(en.message_num)) {
            tvNotifyCount.setVisibility(View.VISIBLE);
            tvNotifyCount.setText(en.message_num);
        } else {
            tvNotifyCount.setVisibility(View.GONE);
        }
        if (!"0".equals(en.carriage_num)) {
            tvStatusCount.setVisibility(View.VISIBLE);
            tvStatusCount.setText(en.carriage_num);
        } else {
            tvStatusCount.setVisibility(View.GONE);
        }
    }

    /**
     * Both rows start a new screen; coming back runs onResume, which reloads the counts.
     */
    @OnClick({R.id.layout_notify, R.id.layout_status})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_notify:
                startActivity(new Intent(view.getContext(), SystemNotifyActivity.class));
                break;
            case R.id.layout_status:
                startActivity(new Intent(view.getContext(), StatusActivity.class));
                break;
        }
    }
}
