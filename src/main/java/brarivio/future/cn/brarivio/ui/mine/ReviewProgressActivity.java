/*
 * Fetches the review status of the user's verification when the screen opens and shows it as an
 * image and a coloured message. user_status "1" shows the pending style in blue, "2" the approved
 * style in green with empty text, and "3" the rejected style in red with the server's reason, and
 * it also reveals the submit button. That button opens ModifyGoodsBossActivity for a result. If it
 * returns RESULT_OK, this screen also returns RESULT_OK and closes, passing the success on to its
 * own caller.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.ReviewData;

public class ReviewProgressActivity extends BaseCompatActivity {
    /**
     * Request code that matches the ModifyGoodsBossActivity launch with its result in
     * onActivityResult.
     */
    final int REQUEST_ID = 22;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.layout_content)
    RelativeLayout layoutContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        LoadData<ReviewData> loadData = new LoadData<ReviewData>(LoadData.Api.货主认证进度, this);
        // LoadingHelper is given layoutContent and the request; the data reaches initView only
        // through __onComplete.
        loadData._setOnLoadingListener(new LoadingHelper<ReviewData>(layoutContent, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<ReviewData> result) {
                initView(result.getData());
            }
        });
        loadData._loadData();
    }

    private void initView(ReviewData data) {

        // Compared as strings, so any other value, such as "0" or "4", matches no case and leaves
        // the views as the layout set them.
        switch (String.valueOf(data.user_status)) {
            case "1":
                ivImage.setImageResource(R.drawable.iv_shenhe);
                tvMessage.setTextColor(getResources().getColor(R.color.font_blue));
                tvMessage.setText("认证信息审核中.请耐心等待");
                break;
            case "2":
                ivImage.setImageResource(R.drawable.iv_tongguo);
                // The approved colour is given as a literal hex value rather than a colour
                // resource.
                tvMessage.setTextColor(Color.parseColor("#59b469"));
                tvMessage.setText("");
                break;
            case "3":
                ivImage.setImageResource(R.drawable.iv_shibai);
                tvMessage.setTextColor(getResources().getColor(R.color.red));
                tvMessage.setText(data.reason);
                // Only the rejected case shows the button, so resubmitting is offered only after a
                // rejection.
                tvSubmit.setVisibility(View.VISIBLE);
                break;

        }
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:

                Intent intent = new Intent(view.getContext(), ModifyGoodsBossActivity.class);
                startActivityForResult(intent, REQUEST_ID);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: backing out of ModifyGoodsBossActivity gives another result code
        // and keeps this screen open.
        if (requestCode == REQUEST_ID && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
