package brarivio.future.cn.baselibgxh.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;

/**
 * Delivers the "info" object parsed into one T with Gson (an empty T when info is null, as
 * BaseLoadData does).
 */
public class BeanRequest<T, E extends MamaHaoServerError> extends AbstractRequest {

    private final Class<T> clazz;

    public BeanRequest(Context context, String url, OnResponseListener listener, Class<T> clazz) {
        this(context, url, listener, clazz, true);
    }

    public BeanRequest(Context context, String url, OnResponseListener listener, Class<T> clazz, boolean needLogin) {
        super(context, url, listener, needLogin);
        this.clazz = clazz;
    }

    @Override
    protected Object parseInfo(JsonElement info) {
        if (info == null || info.isJsonNull()) {
            return new Gson().fromJson(new JsonObject(), clazz);
        }
        return new Gson().fromJson(info, clazz);
    }
}
