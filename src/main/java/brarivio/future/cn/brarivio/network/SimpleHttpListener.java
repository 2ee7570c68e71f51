package brarivio.future.cn.brarivio.network;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.network.OnHttpLoadingListener;

/**
 * A LoadData listener whose callbacks do nothing until overridden (callers override
 * onLoadComplete, and onLoadStart / onLoadError where they need them).
 */
public class SimpleHttpListener<T> implements OnHttpLoadingListener<LoadData.Api, HttpRequest<Object>, T> {

    @Override
    public void onLoadStart(LoadData.Api api, HttpRequest<Object> request) {
    }

    @Override
    public void onLoadError(LoadData.Api api, HttpRequest<Object> request, IHttpResult<T> result,
                            boolean hasCache, String msg) {
    }

    @Override
    public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<T> result) {
    }
}
