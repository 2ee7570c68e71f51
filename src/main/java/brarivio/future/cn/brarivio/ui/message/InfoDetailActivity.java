/*
 * Shows one information article whose id arrives in the "extra_id" extra. The detail request runs
 * through a LoadingHelper bound to layoutContent. On completion it fills title and date and
 * renders the body in the WebView: a video player when a video URL is present, otherwise the HTML
 * content. The WebView is paused, resumed and destroyed along with the activity.
 */
package brarivio.future.cn.brarivio.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.message.domain.InfoDetailData;

public class InfoDetailActivity extends BaseCompatActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.layout_content)
    ViewGroup layoutContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info_detail);
        ButterKnife.bind(this);
        String id = getIntent().getStringExtra("extra_id");
        LoadData<InfoDetailData> loadDetail = new LoadData<>(LoadData.Api.资讯详情, this);
        loadDetail._setOnLoadingListener(new LoadingHelper<InfoDetailData>(layoutContent, loadDetail) {
            @Override
            public void __onComplete(HttpRequest<Object> httpRequest, IHttpResult<InfoDetailData> result) {
                tvTitle.setText(result.getData().title);
                tvDate.setText(result.getData().create_time);
                // A video takes precedence over content; with neither, the WebView stays blank.
                if (!TextUtils.isEmpty(result.getData().video)) {
                    // Bottom padding of 56.25% of the width makes a 16:9 box (9 / 16 = 0.5625)
                    // that the absolutely placed video fills. The img field is the poster shown
                    // before playback, and both URLs are inserted into the markup as they are.
                    webView.loadDataWithBaseURL(null,
                            "<html><body>" +
                                    "<div style='width:100%; position:relative; padding-bottom:56.25%;'>" +
                                    "<video src='" + result.getData().video + "' " +
                                    "style='position: absolute; top:0; left: 0; width: 100%; height: 100%' " +
                                    "controls='controls' poster='" + result.getData().img + "' " +
                                    "autoplay='autoplay' /></div>" +
                                    "</body></html>", "text/html", "utf8", null);
                } else if (!TextUtils.isEmpty(result.getData().content)) {
                    // Content is loaded as an HTML fragment; with a null base URL, relative links
                    // in it have no page to resolve against.
                    webView.loadDataWithBaseURL(null, result.getData().content, "text/html", "utf8", null);
                }
            }
        });
        loadDetail._loadData(id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding the pause lets the WebView stop what it can, such as a playing video, while
        // the activity is hidden.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView here ends its page work together with the activity.
        webView.destroy();
    }
}
