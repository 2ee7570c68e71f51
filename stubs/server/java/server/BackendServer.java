/*
 * Stand-in for the freight app's backend server, which can't be had. Written for this project from the
 * app's own calls (the apiCode requests and LoadData.Api): it is not the real service.
 *
 * - POST "/" with form parameters (application/x-www-form-urlencoded, UTF-8), dispatched on `apiCode`.
 *   Every request is signed: `token` = lowercase hex MD5 of the other parameters sorted by key as
 *   "key=value&" followed by "key=" + APP_KEY; missing or wrong -> {"error":1,"info":"token错误"}.
 *   Replies {"error":0,"info":<payload>} or {"error":1,"info":"<message>"}. `userToken` (issued by
 *   _login_001) names the user; calls that need one answer "请先登录" without it.
 * - GET serves the placeholder images and small pages under resources/www/ (img/, page/), uploads kept in
 *   memory (upload/<n>.jpg, from base64 JPEG parameters) and a placeholder download (download/*.apk).
 *   URLs in replies are absolute, built from the Host header of the request.
 * - State lives in memory, fresh per instance, seeded from resources/seed.json (banners, news, hotlines,
 *   goods and tank types, salespeople, the current version "1.0", a few users with cars, goods, car
 *   sources, grabs and notices). The seeded users' cars and certifications are already passed.
 * - SMS: no gateway. _sms_001 and _sms_002 only log the code (System.out), never return it; the calls
 *   that take it check it here. Tests read it with smsCode(phone). Codes are 4-6 random digits, one per
 *   phone, used up by a successful check.
 * - Review: no staff exists, so nothing is approved behind the app's back. New cars stay "1" (review)
 *   and a goods-owner certification stays "1" (pending) until reviewCar(...) / reviewBoss(...) is called.
 *   Goods, car sources and grabs go live at once, unless setManualReview(true) was called: then they wait
 *   (status "1") for reviewGoods / reviewCarSource / reviewGrab. Transports only move on through
 *   updateTransport(...) (no driver app here).
 * - Rules chosen here: a car source stays listed for "car_source_days" (seed, 3) days after publishing
 *   (its `time` = that moment, as yyyy年MM月dd日HH:mm); publishing a car that already has a listing renews
 *   and edits it; goods are listed while in progress ("2") with weight left; a goods edit needs `id` or
 *   `good_num` of an own pending/rejected record (without one it publishes anew); `page` is 1-based.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    public static final String APP_KEY = "brarivio-freight-key";

    private final HttpServer http;
    private final FreightService service = new FreightService();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private ExecutorService pool;

    /** Listens on 127.0.0.1; port 0 picks a free port. */
    public BackendServer(int port) {
        this("127.0.0.1", port);
    }

    public BackendServer(String host, int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
    }

    public synchronized void start() {
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public synchronized void stop() {
        http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the app's base URL for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ------------------------------------------------------------------ test hooks

    /** The last SMS code made for this phone (by _sms_001 or _sms_002), null if none is pending. */
    public String smsCode(String phone) {
        synchronized (service) {
            return service.smsCode(phone);
        }
    }

    /** Review of a car (by id, or by licence plate): pass -> car_status "2", else "3" with the reason. */
    public void reviewCar(String carIdOrLicense, boolean pass, String reason) {
        synchronized (service) {
            service.reviewCar(carIdOrLicense, pass, reason);
        }
    }

    /** Review of a goods-owner certification; user = userToken, user id or phone. pass -> approve "2", else "3". */
    public void reviewBoss(String user, boolean pass, String reason) {
        synchronized (service) {
            service.reviewBoss(user, pass, reason);
        }
    }

    /** With true, new goods, car sources and grabs wait in status "1" for the review hooks below. */
    public void setManualReview(boolean manual) {
        synchronized (service) {
            service.manualReview = manual;
        }
    }

    /** Goods by id or good_num: pass -> good_status "2" (listed), else "3" with the reason. */
    public void reviewGoods(String idOrGoodNum, boolean pass, String reason) {
        synchronized (service) {
            service.reviewGoods(idOrGoodNum, pass, reason);
        }
    }

    public void reviewCarSource(String id, boolean pass, String reason) {
        synchronized (service) {
            service.reviewCarSource(id, pass, reason);
        }
    }

    /** A grab record by id: pass -> indent_status "2" and a transport for the goods owner, else "3" (weight freed). */
    public void reviewGrab(String id, boolean pass, String reason) {
        synchronized (service) {
            service.reviewGrab(id, pass, reason);
        }
    }

    /** A transport moves on: carriage_status "1" 待装货 / "2" 运输中 / "3" 已结束, with a status text for the owner. */
    public void updateTransport(String goodNum, String carId, String carriageStatus, String text) {
        synchronized (service) {
            service.updateTransport(goodNum, carId, carriageStatus, text);
        }
    }

    /** Replaces the current version record answered by _app_check_001 (seed: "1.0", code "1"). */
    public void setCurrentVersion(String appVersion, String code, String description) {
        synchronized (service) {
            service.setVersion(appVersion, code, description);
        }
    }

    /** A session for the user with this phone (made on first use, as _login_001 does) without SMS: its userToken. */
    public String loginToken(String phone) {
        synchronized (service) {
            return service.issueToken(service.userOrNew(phone));
        }
    }

    /** The user id of a userToken or phone, null if unknown. */
    public String userId(String userTokenOrPhone) {
        synchronized (service) {
            FreightService.User u = service.findUser(userTokenOrPhone);
            return u == null ? null : u.id;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host) + "/";
            if ("POST".equals(method) && "/".equals(path)) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", answer(parseForm(body), base).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                serveFile(ex, path);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String answer(Map<String, String> params, String base) {
        JsonObject reply = new JsonObject();
        try {
            String token = params.get("token");
            if (token == null || !token.equalsIgnoreCase(sign(params))) throw new FreightService.Fail("token错误");
            String apiCode = params.get("apiCode");
            if (apiCode == null || apiCode.isEmpty()) throw new FreightService.Fail("缺少apiCode");
            Object payload;
            synchronized (service) {
                payload = service.dispatch(apiCode, new FreightService.Call(params, base));
            }
            reply.addProperty("error", 0);
            reply.add("info", gson.toJsonTree(payload));
        } catch (FreightService.Fail f) {
            reply.addProperty("error", 1);
            reply.addProperty("info", f.getMessage());
        }
        return gson.toJson(reply);
    }

    /** MD5 of the parameters except `token`, sorted by key, as "k=v&"..., then "key=" + APP_KEY. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("token".equals(e.getKey())) continue;
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
        }
        sb.append("key=").append(APP_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String rel = path.startsWith("/") ? path.substring(1) : path;
        if (rel.contains("..")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes;
        if (rel.isEmpty()) {
            bytes = "Freight backend stand-in: POST form requests to this URL.".getBytes(StandardCharsets.UTF_8);
            rel = "index.txt";
        } else if (rel.startsWith("upload/")) {
            synchronized (service) {
                bytes = service.upload(rel);
            }
        } else if (rel.startsWith("download/") && rel.endsWith(".apk")) {
            // not an installable package: the app's signature check refuses it, as it would a foreign file
            bytes = ("placeholder for " + rel.substring(9) + " (no release package exists here)").getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = resourceBytes("/www/" + rel);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, contentType(rel), "HEAD".equals(ex.getRequestMethod()) ? null : bytes);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "text/plain; charset=utf-8";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] resourceBytes(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    static String resourceText(String name) {
        byte[] b = resourceBytes(name);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Usage: BackendServer [port (default 8080)] [bind address (default 127.0.0.1)] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(args.length > 1 ? args[1] : "127.0.0.1", port);
        server.start();
        System.out.println("Freight backend stand-in at " + server.baseUrl());
    }
}
