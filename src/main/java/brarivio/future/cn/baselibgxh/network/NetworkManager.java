package brarivio.future.cn.baselibgxh.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import brarivio.future.cn.baselibgxh.utils.Constant;

/**
 * Holds the one Volley queue of the app and signs request parameters.
 */
public class NetworkManager {

    private static NetworkManager instance;
    private RequestQueue requestQueue;

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * The one Volley queue (HttpURLConnection, no cache), created on first use. Built by hand
     * rather than with Volley.newRequestQueue, whose network classes also refer to the legacy
     * Apache HTTP client, absent from current platforms. Answers are never cached (every request
     * is a POST), so no disk cache is needed.
     */
    public synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> Request<T> addToRequestQueue(Context context, Request<T> request) {
        return getRequestQueue(context).add(request);
    }

    /**
     * Signature of the parameters: lowercase hex MD5 (UTF-8) of "k1=v1&k2=v2&...&key=APP_KEY",
     * over every entry except "token", keys in ascending String order, a null value as "".
     * Example: {apiCode:_a, b:x} gives md5("apiCode=_a&b=x&key=brarivio-freight-key").
     */
    public String getPostToken(Map<String, String> params) {
        List<String> keys = new ArrayList<>();
        if (params != null) {
            for (String key : params.keySet()) {
                if (key != null && !"token".equals(key)) {
                    keys.add(key);
                }
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value).append('&');
        }
        sb.append("key=").append(Constant.APP_KEY);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
