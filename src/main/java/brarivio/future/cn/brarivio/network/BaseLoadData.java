/*
 * Sends HTTP requests through a shared Volley queue and turns the server's JSON envelope into
 * typed results for the base request class. A subclass supplies getHttpParams, which yields the
 * method, URL, form fields, target class and list flag. __requestProtocol builds a StringRequest
 * from these, tags it with this instance's hash code and queues it. The response listener checks
 * the error field, parses the info field with Gson according to the target class, and reports
 * through _onComplete or _onError. Each instance registers with its activity or fragment, so
 * destroying the owner cancels its pending requests by tag.
 */
package brarivio.future.cn.brarivio.network;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhusx.core.debug.LogUtil;
import com.zhusx.core.imp.OnCycleListenerImp;
import com.zhusx.core.network.Lib_BaseRequestData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.brarivio.AppApplication;
import brarivio.future.cn.brarivio.ui.BaseAppFragment;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLoadData<Id, T> extends Lib_BaseRequestData<Id, T, Object, JSONResult<T>> {
    Gson GSON = new Gson();
    /**
     * One queue is shared by all instances; the first instance constructed creates and starts it
     * from its own activity or fragment context.
     */
    private static RequestQueue mQueue;
    /**
     * Cached at construction and used both as the request tag and as the filter key in
     * _cancelLoadData.
     */
    private int hashCode;

    public BaseLoadData(Id id, BaseCompatActivity activity) {
        super(id);
        if (mQueue == null) {
            mQueue = NetworkManager.getInstance().getRequestQueue(activity);
            mQueue.start();
        }
        hashCode = hashCode();
        // Ties cancellation to the owner's lifecycle, so this instance's queued requests are
        // cancelled when the screen is destroyed.
        activity._addOnCycleListener(new OnCycleListenerImp() {
            @Override
            public void onDestroy() {
                _cancelLoadData();
            }
        });
    }

    public BaseLoadData(Id id, BaseAppFragment fragment) {
        super(id);
        if (mQueue == null) {
            mQueue = NetworkManager.getInstance().getRequestQueue(fragment.getContext());
            mQueue.start();
        }
        hashCode = hashCode();
        fragment._addOnCycleListener(new OnCycleListenerImp() {
            @Override
            public void onDestroy() {
                _cancelLoadData();
            }
        });
    }

    @Override
    public void _cancelLoadData() {
        super._cancelLoadData();
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // setTag received an int that was boxed to Integer, so an equal Integer matches
                // the requests tagged with this instance's hash code.
                return Integer.valueOf(hashCode).equals(request.getTag());
            }
        });
    }

    @Override
    protected void __requestProtocol(final Id id, Object... objects) {
        try {
            final RequestParam param = getHttpParams(id, objects);
            StringRequest stringRequest = new StringRequest(param.method, param.url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String failMsg = "发生未知异常";
                            // The empty-body check sits inside the debug branch. In non-debug
                            // builds an empty body reaches the JSONObject constructor, which
                            // throws JSONException and is reported as a format error.
                            if (LogUtil.DEBUG) {
                                if (TextUtils.isEmpty(response)) {
                                    LogUtil.e("无数据返回");
                                    _onError("无数据返回");
                                    return;
                                } else
                                    LogUtil.e(String.valueOf(id) + "->" + response);
                            }
                            try {
                                JSONObject json = new JSONObject(response);
                                // An error value of 0 marks success. For any target other than
                                // Void the payload comes from the info key, and getString throws
                                // JSONException when that key is absent.
                                if (json.getInt("error") == 0) {
                                    JSONResult result = new JSONResult();
                                    // A Void target leaves data null, so callers get a completed
                                    // result with no payload.
                                    if (param.returnClass == Void.class) {
                                        ;
                                    } else if (param.returnClass == String.class) {
                                        result.data = json.getString("info");
                                    } else {
                                        final String data = json.getString("info");
                                        // A list target becomes an empty list when info is JSON
                                        // null or conversion yields null, so a completed list
                                        // result never carries null.
                                        if (param.isList) {
                                            if (json.isNull("info")) {
                                                result.data = new ArrayList();
                                            } else {
                                                result.data = fromJsonArray(data, param.returnClass);
                                                if (result.data == null) {
                                                    result.data = new ArrayList();
                                                }
                                            }
                                        } else {
                                            // An object target that receives an empty JSON array,
                                            // or JSON null, gets an instance made with the class's
                                            // no-argument constructor. If that constructor fails,
                                            // the stack trace is printed and data stays null, but
                                            // completion is still reported.
                                            if ("[]".equals(data)) {
                                                try {
                                                    Toast.makeText(AppApplication.getInstance(), "JSON对象格式PHP返回[]", Toast.LENGTH_SHORT)
                                                            .show();
                                                    result.data = param.returnClass.newInstance();
                                                } catch (InstantiationException e) {
                                                    e.printStackTrace();
                                                } catch (IllegalAccessException e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (json.isNull("info")) {
                                                try {
                                                    result.data = param.returnClass.newInstance();
                                                } catch (InstantiationException e) {
                                                    e.printStackTrace();
                                                } catch (IllegalAccessException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                result.data = fromJsonObject(data, param.returnClass);
                                            }
                                        }
                                    }
                                    _onComplete(result);
                                } else {
                                    // A nonzero error uses the server's info text as the message
                                    // when present, otherwise the generic default.
                                    if (json.has("info"))
                                        failMsg = json.getString("info");
                                    _onError(failMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                _onError("服务器返回数据格式错误");
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                _onError("服务器返回数据格式错误");
                            } catch (Exception e) {
                                e.printStackTrace();
                                _onError(failMsg);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(error.getMessage());
                    _onError("发生未知异常");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return param.map;
                }
            };
            // _onStart runs synchronously before the request is queued, so it precedes the
            // response callbacks.
            _onStart();
            stringRequest.setTag(hashCode);
            LogUtil.e(id + "->" + param.map);
            mQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    abstract RequestParam getHttpParams(Id id, Object... objects) throws JSONException;

    public <T> T fromJsonObject(String json, Class<T> c) {
        return GSON.fromJson(json, c);
    }

    /**
     * Parses the array as a list of JsonObject first and then converts each element to the target
     * class, so every element must be a JSON object. A mismatch throws, and the response listener
     * catches it.
     */
    public <C> List<C> fromJsonArray(String json, Class<C> c) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        List<JsonObject> jsonObjects = GSON.fromJson(json, type);
        List<C> resultList = new ArrayList<C>();
        for (JsonObject jsonValue : jsonObjects) {
            resultList.add(GSON.fromJson(jsonValue, c));
        }
        return resultList;
    }

    /**
     * Maps null to an empty string rather than the text "null".
     */
    public String valueOf(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }
}
