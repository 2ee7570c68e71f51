/*
 * Shows a usage guide page. A LoadData request is sent when the screen is created, and the string
 * it returns is loaded into the WebView as an address. LoadingHelper wraps the WebView and the
 * request, and the page loads only once __onComplete delivers the result.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;

public class UseManagerActivity extends BaseCompatActivity{

    @BindView(R.id.webView)
    WebView webView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_use);
        ButterKnife.bind(this);

        LoadData<String> loadData =new LoadData<String>(LoadData.Api.个人中心使用指南,this);
        loadData._setOnLoadingListener(new LoadingHelper<String>(webView,loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<String> result) {
                // The returned data is used directly as the address, with no check on its form.
                webView.loadUrl(result.getData());
            }
        });
        loadData._loadData();
    }
}
