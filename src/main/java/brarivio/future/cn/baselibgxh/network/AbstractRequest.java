package brarivio.future.cn.baselibgxh.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import brarivio.future.cn.baselibgxh.network.entity.DefaultMamahaoServerError;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.baselibgxh.utils.Constant;

/**
 * A form POST to the backend, answered by {"error":0,"info":payload} or
 * {"error":code,"info":"message"}. Subclasses turn the payload into the delivered data.
 * <p>
 * Parameters keep their insertion order; a null value is stored as "". The request carries the
 * listener given to its constructor: whoever queues it (BaseActivity.addRequestQueue), the
 * result goes to that listener.
 */
public abstract class AbstractRequest {

    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final String url;
    private final OnResponseListener listener;
    private final boolean needLogin;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Request<?> volleyRequest;

    /**
     * @param url       "" means Constant.BASE_URL (read when the request is sent); a relative
     *                  path is appended to it, an http(s) address is used as is
     * @param needLogin false for the calls made without a user (login, version check); only
     *                  recorded, the server decides what needs a user token
     */
    protected AbstractRequest(Context context, String url, OnResponseListener listener, boolean needLogin) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.needLogin = needLogin;
    }

    public void setParam(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /**
     * The parameters set so far, in the order they were set (the live map).
     */
    public Map<String, String> getParam() {
        return params;
    }

    public OnResponseListener getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    /**
     * The address this request is posted to.
     */
    public String getUrl() {
        if (url == null || url.length() == 0) {
            return Constant.BASE_URL;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return Constant.BASE_URL + url;
    }

    /**
     * Turns the "info" payload of a successful answer into the delivered data. Runs on a Volley
     * worker thread; an exception makes the request fail with a parse error.
     */
    protected abstract Object parseInfo(JsonElement info) throws Exception;

    /**
     * Sends the request through NetworkManager's queue; the callback is called on the main
     * thread, exactly once unless the request is cancelled.
     */
    public void execute(Context ctx, final ResponseCallback callback) {
        final Map<String, String> sent = new LinkedHashMap<>(params);
        VolleyRequest request = new VolleyRequest(getUrl(), sent, callback);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        request.setShouldCache(false);
        volleyRequest = request;
        NetworkManager.getInstance().addToRequestQueue(ctx != null ? ctx : context, request);
    }

    /**
     * Drops the pending request; its callback is not called.
     */
    public void cancel() {
        if (volleyRequest != null) {
            volleyRequest.cancel();
        }
    }

    /**
     * The outcome of one request, on the main thread.
     */
    public interface ResponseCallback {
        void onSuccess(Object data);

        void onFailure(MamaHaoServerError serverError, MamaHaoError clientError);
    }

    /**
     * A failure on the client side: no connection, timeout, HTTP error or an unreadable answer.
     * getMessage() is a short Chinese text fit for a toast.
     */
    public static class MamaHaoError extends Exception {

        public MamaHaoError(String message) {
            super(message);
        }

        public MamaHaoError(String message, Throwable cause) {
            super(message, cause);
        }

        public String getMsg() {
            return getMessage();
        }
    }

    /**
     * Result of parsing: either data or a server error.
     */
    private static final class Result {
        final Object data;
        final MamaHaoServerError serverError;

        Result(Object data, MamaHaoServerError serverError) {
            this.data = data;
            this.serverError = serverError;
        }
    }

    private final class VolleyRequest extends Request<Result> {
        private final Map<String, String> sentParams;
        private final ResponseCallback callback;

        VolleyRequest(String url, Map<String, String> sentParams, final ResponseCallback callback) {
            super(Method.POST, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onFailure(null, toClientError(error));
                    }
                }
            });
            this.sentParams = sentParams;
            this.callback = callback;
        }

        @Override
        protected Map<String, String> getParams() {
            return sentParams;
        }

        @Override
        protected String getParamsEncoding() {
            return "UTF-8";
        }

        @Override
        protected Response<Result> parseNetworkResponse(NetworkResponse response) {
            try {
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                JsonElement root = JsonParser.parseString(body);
                if (!root.isJsonObject()) {
                    return Response.error(new ParseError(new IllegalStateException("not a JSON object: " + body)));
                }
                JsonObject obj = root.getAsJsonObject();
                JsonElement errorEl = obj.get("error");
                if (errorEl == null || !errorEl.isJsonPrimitive()) {
                    return Response.error(new ParseError(new IllegalStateException("no error field: " + body)));
                }
                JsonPrimitive errorP = errorEl.getAsJsonPrimitive();
                int code = errorP.isNumber() ? errorP.getAsInt() : Integer.parseInt(errorP.getAsString().trim());
                JsonElement info = obj.has("info") ? obj.get("info") : JsonNull.INSTANCE;
                Result result;
                if (code == 0) {
                    result = new Result(parseInfo(info), null);
                } else {
                    String msg;
                    if (info == null || info.isJsonNull()) {
                        msg = "请求失败";
                    } else if (info.isJsonPrimitive()) {
                        msg = info.getAsString();
                    } else {
                        msg = info.toString();
                    }
                    result = new Result(null, new DefaultMamahaoServerError(code, msg));
                }
                return Response.success(result, null);
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Result result) {
            if (callback == null) {
                return;
            }
            if (result.serverError != null) {
                callback.onFailure(result.serverError, null);
            } else {
                callback.onSuccess(result.data);
            }
        }
    }

    static MamaHaoError toClientError(VolleyError error) {
        String msg;
        if (error instanceof TimeoutError) {
            msg = "网络连接超时";
        } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
            msg = "网络连接失败";
        } else if (error instanceof ParseError) {
            msg = "数据解析失败";
        } else if (error instanceof ServerError) {
            msg = error.networkResponse != null ? "服务器错误(" + error.networkResponse.statusCode + ")" : "服务器错误";
        } else {
            msg = "网络请求失败";
        }
        return new MamaHaoError(msg, error);
    }
}
