/*
 * Carries out a Volley request in a single HTTP exchange. It opens a connection and copies the
 * request's timeout, headers and body. It then reads the status, headers and whole body, and
 * returns them as a NetworkResponse or throws a VolleyError subclass chosen by status or
 * exception. The connection is disconnected in finally on every path.
 */
package brarivio.future.cn.baselibgxh.network;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Volley transport over HttpURLConnection. Used instead of Volley's BasicNetwork/HurlStack,
 * whose classes also refer to the legacy Apache HTTP client, which current platforms (and
 * Robolectric) no longer carry. One attempt per request; no redirects across protocols.
 */
class UrlConnectionNetwork implements Network {

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // The start time gives the network time recorded in the NetworkResponse.
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // The same getTimeoutMs value bounds connecting and, separately, each blocking read.
            conn.setConnectTimeout(request.getTimeoutMs());
            conn.setReadTimeout(request.getTimeoutMs());
            conn.setUseCaches(false);
            conn.setDoInput(true);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            // Only GET and the deprecated GET-or-POST are mapped specially; every other method,
            // PUT or DELETE included, goes out as POST.
            switch (request.getMethod()) {
                case Request.Method.GET:
                    conn.setRequestMethod("GET");
                    break;
                case Request.Method.DEPRECATED_GET_OR_POST:
                    conn.setRequestMethod(body != null ? "POST" : "GET");
                    break;
                default:
                    conn.setRequestMethod("POST");
                    break;
            }
            // Headers must be set before getOutputStream, which commits the request. The fixed
            // length sets Content-Length and streams the body without buffering it.
            if (body != null && !"GET".equals(conn.getRequestMethod())) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            // A status of -1 means the reply was not valid HTTP; as an IOException it reaches the
            // NetworkError catch below.
            if (status == -1) {
                throw new IOException("no valid HTTP response");
            }
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, which is skipped. A
                // repeated header becomes one Header per value.
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        headers.add(new Header(entry.getKey(), value));
                    }
                }
            }
            // For 4xx and 5xx the body comes from the error stream, because getInputStream would
            // throw. That stream may be null, and readAll then gives an empty body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = readAll(in);
            NetworkResponse response = new NetworkResponse(status, data, false,
                    System.currentTimeMillis() - start, headers);
            // The checks run from the top status range down. So 503 gives ServerError, 404 gives
            // ClientError, and 304 gives NetworkError, each carrying the response.
            if (status >= 500) {
                throw new ServerError(response);
            }
            if (status >= 400) {
                throw new ClientError(response);
            }
            if (status < 200 || status > 299) {
                throw new NetworkError(response);
            }
            return response;
        } catch (SocketTimeoutException e) {
            // This catch must precede the IOException one, since a socket timeout is itself an
            // IOException.
            throw new TimeoutError();
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (AuthFailureError e) {
            // getHeaders and getBody may throw AuthFailureError, which is passed on unchanged.
            throw e;
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until end of stream and closes the stream even when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
