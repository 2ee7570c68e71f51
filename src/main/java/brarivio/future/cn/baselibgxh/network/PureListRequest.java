/*
 * Turns the info array of a response into a List of T by running Gson on each element in array
 * order. The constructors only store the element class for parseInfo to use, and needLogin
 * defaults to true.
 */
package brarivio.future.cn.baselibgxh.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;

/**
 * Delivers the "info" array as a List&lt;T&gt; (Gson per element); a null info gives an empty
 * list.
 */
public class PureListRequest<T, E extends MamaHaoServerError> extends AbstractRequest {

    private final Class<T> clazz;

    public PureListRequest(Context context, String url, OnResponseListener listener, Class<T> clazz) {
        this(context, url, listener, clazz, true);
    }

    public PureListRequest(Context context, String url, OnResponseListener listener, Class<T> clazz, boolean needLogin) {
        super(context, url, listener, needLogin);
        this.clazz = clazz;
    }

    @Override
    protected Object parseInfo(JsonElement info) {
        // An empty list is returned rather than null, so a listener can iterate the result without
        // a check.
        List<T> list = new ArrayList<>();
        if (info == null || info.isJsonNull()) {
            return list;
        }
        // Info that is an object or a string throws here instead of being wrapped in a one-element
        // list.
        if (!info.isJsonArray()) {
            throw new IllegalStateException("info is not an array: " + info);
        }
        // One Gson serves every element, so an array of two objects gives a two-element list in
        // the same order.
        Gson gson = new Gson();
        for (JsonElement element : info.getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
