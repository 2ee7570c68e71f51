/*
 * A request whose parseInfo hook hands the server's info element back as it came, so all parsing
 * is left to the listener that receives it.
 */
package brarivio.future.cn.baselibgxh.network;

import android.content.Context;

import com.google.gson.JsonElement;

import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;

/**
 * Delivers the "info" payload as it is (a JsonElement, JsonNull when absent).
 */
public class JsonElementRequest<E extends MamaHaoServerError> extends AbstractRequest {

    /**
     * needLogin defaults to true here, as in the other request classes.
     */
    public JsonElementRequest(Context context, String url, OnResponseListener listener) {
        this(context, url, listener, true);
    }

    public JsonElementRequest(Context context, String url, OnResponseListener listener, boolean needLogin) {
        super(context, url, listener, needLogin);
    }

    @Override
    protected Object parseInfo(JsonElement info) {
        return info;
    }
}
