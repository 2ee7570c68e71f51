/*
 * Loads the page named by the "url" extra into a WebView with JavaScript on. It keeps every
 * followed link in that same view, copies each non-empty page title into the title bar, and lets
 * Back step through the page history before the screen closes.
 */
package brarivio.future.cn.brarivio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import brarivio.future.cn.brarivio.ui.BaseCompatActivity;

/**
 * Shows the web page of the extra "url" (banners, the user agreement); the title bar takes the
 * page's title.
 */
public class WebViewActivity extends BaseCompatActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_titleBar_title)
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Must follow setContentView, because the bound fields are looked up in that layout;
        // without it webView and tvTitle stay null.
        ButterKnife.bind(this);

        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the address here means the view handles the
                // navigation itself and does not hand it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page with an empty title keeps the previous text, so the bar never goes blank.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        });

        String url = getIntent().getStringExtra("url");
        // Without the extra, the WebView stays empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the view releases its resources when the screen
        // ends.
        webView.destroy();
        super.onDestroy();
    }
}
