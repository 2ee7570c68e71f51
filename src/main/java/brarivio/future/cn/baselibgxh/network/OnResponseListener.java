package brarivio.future.cn.baselibgxh.network;

import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;

/**
 * Receiver of request results, passed to the request constructors (BaseActivity and BaseFragment
 * implement it and forward to their onResponseSuccess / onResponseFailure). Called on the main
 * thread.
 */
public interface OnResponseListener {

    /**
     * data: T for BeanRequest, List&lt;T&gt; for PureListRequest, the "info" JsonElement for
     * JsonElementRequest.
     */
    void deliverResponseSuccess(ReqTag tag, Object data);

    /**
     * Exactly one of serverError (the server answered error != 0) and clientError (network,
     * HTTP or parse failure) is non-null.
     */
    void deliverResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError);
}
