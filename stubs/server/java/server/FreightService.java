/*
 * Part of the stand-in for the freight app's backend server (which can't be had), written for this project
 * from the app's calls: the in-memory state and the handler of each apiCode. See BackendServer.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * State and request handlers of the backend stand-in (see {@link BackendServer}, which owns the HTTP side
 * and calls {@link #dispatch} under a lock). Each handler works on the in-memory state and the request.
 */
final class FreightService {

    /** A refused request: its message goes to the app as {"error":1,"info":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /** One request: its form parameters and the base URL ("http://host:port/") it came to. */
    static final class Call {
        final Map<String, String> params;
        final String base;

        Call(Map<String, String> params, String base) {
            this.params = params;
            this.base = base;
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    static final class User {
        String id, phone, nickname, avatar, salesman = "";
        boolean plat;
        int invites;
        final Boss boss = new Boss();
        final List<Notice> notices = new ArrayList<>();
        final List<Dynamic> dynamics = new ArrayList<>();
    }

    static final class Boss {
        String status = "4", reason = "", linkname = "", idNum = "", company = "", professionMobile = "", handImg = "", permit = "";
    }

    static final class Car {
        String id, uid, carName, mobile, license, typeId, typeName, load, driveImg, runImg, status = "1", reason = "";
        long created, passed, rejected;
    }

    static final class Unload {
        String unload, unload_address, lat, lon, take_mobile;
    }

    static final class Goods {
        String id, goodNum, uid, loading, loadingAddress, lat, lon, mileage, useTime, type, price, remark, accountType;
        String status = "2", reason = "";
        BigDecimal weight;
        long created, passed;
        boolean fast;
        List<Unload> unloads = new ArrayList<>();
    }

    static final class CarSource {
        String id, uid, carId, origin, destination, empty, lat, lon, loadingTime, status = "2", reason = "";
        long created, expires;
        boolean fast;
        final Set<String> invitedBy = new HashSet<>();
    }

    static final class Track {
        String text;
        long time;
        List<String> img = new ArrayList<>();
    }

    static final class Grab {
        String id, goodsId, uid, carId, status = "2", reason = "", carriage = "1";
        BigDecimal rough;
        long created;
        final List<Track> track = new ArrayList<>();
    }

    static final class Notice {
        String id, title, viceTitle;
        long time;
        boolean read;
    }

    static final class Dynamic {
        String goodNum, license, carName, text;
        long time;
        boolean read;
    }

    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final long startTime = System.currentTimeMillis();

    // read-only seed data
    private JsonObject version;
    private JsonObject share;
    private JsonArray banners, news, hotlines, goodsTypes, tankTypes, salesmen;
    private String hotLine, guide;
    private BigDecimal feeRate;
    private int carSourceDays;

    // state
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Car> cars = new LinkedHashMap<>();
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final Map<String, CarSource> sources = new LinkedHashMap<>();
    private final Map<String, Grab> grabs = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextUser = 1001, nextCar = 1, nextGoods = 1, nextSource = 1, nextGrab = 1, nextNotice = 1, nextUpload = 1;
    boolean manualReview;

    FreightService() {
        loadSeed();
    }

    // ------------------------------------------------------------------ dispatch

    Object dispatch(String apiCode, Call c) {
        switch (apiCode) {
            // accounts
            case "_sms_001":
            case "_sms_002": return sms(c);
            case "_login_001": return login(c);
            case "_userinfo_001": return userInfo(c);
            case "_update_userinfo_001": return updateUserInfo(c);
            case "_shuliangs_001": return counts(c);
            // fixed lists and pages
            case "_app_check_001": return appCheck(c);
            case "_banner_001": return urls(banners, c, "img_url", "content");
            case "_classify_001": return goodsTypes;
            case "_tank_type_001": return tankTypes;
            case "_salesman_001": return salesmen;
            case "_hotline_001": return hotlines;
            case "_share_001": return urls(share, c, "ios", "android", "img");
            case "_guide_001": return url(c, guide);
            case "_news_001": return newsList(c);
            case "_news_details_001": return newsDetail(c);
            // goods and car sources
            case "_issue_car_001":
                if ("2".equals(c.p("issue_type"))) return publishGoods(c);
                if ("1".equals(c.p("issue_type"))) return publishCarSource(c);
                throw new Fail("发布类型错误");
            case "_homepage_good_001": return goodsList(c);
            case "_homepage_car_001": return carSourceList(c);
            case "_good_particulars_001": return goodsDetail(c, false);
            case "_usergoods_details_001": return goodsDetail(c, true);
            case "_car_particulars_001": return carSourceDetail(c, false);
            case "_usercarsource_details_001": return carSourceDetail(c, true);
            case "_delete_goods_001": return endGoods(c);
            case "_delete_carsource_001": return deleteCarSource(c);
            case "_usergoods_001": return myGoods(c);
            case "_usercarsource_001": return myCarSources(c);
            case "_invite_car_001": return invite(c);
            // grabbing
            case "_user_car_001": return carsForGrab(c);
            case "_grab_indent_001": return grab(c);
            case "_user_grab_001": return myGrabs(c);
            case "_grab_details_001": return grabDetail(c);
            // my cars
            case "_my_car_001": return myCars(c);
            case "_car_details_001": return carDetail(c);
            case "_add_car_001": return addCar(c);
            case "_update_car_001": return updateCar(c);
            case "_update_car_phone_001": return updateCarPhone(c);
            case "_delete_car_001": return deleteCar(c);
            case "_salesman_check_001": return salesmanCheck(c);
            case "_salesman_bind_001": return salesmanBind(c);
            // goods-owner certification
            case "_boss_auth_001": return bossAuth(c, false);
            case "_boss_auth_update_001": return bossAuth(c, true);
            case "_boss_auth_info_001": return bossInfo(c);
            case "_boss_auth_status_001": return bossStatus(c);
            // messages
            case "_notice_001": return notices(c);
            case "_notice_clear_001": me(c).notices.clear(); return "清空成功";
            case "_dynamic_001": return dynamics(c);
            case "_dynamic_clear_001": me(c).dynamics.clear(); return "清空成功";
            // orders of the goods owner
            case "_boss_order_001": return orders(c);
            case "_order_details_001": return orderDetail(c);
            case "_order_transport_001": return orderTransports(c);
            case "_order_logistics_001": return logistics(c);
            default:
                throw new Fail("未知接口：" + apiCode);
        }
    }

    // ------------------------------------------------------------------ accounts

    private String sms(Call c) {
        String phone = c.p("mobile");
        checkPhone(phone);
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(random.nextInt(10));
        smsCodes.put(phone, code.toString());
        System.out.println("[短信] " + phone + " 验证码 " + code);
        return "验证码已发送";
    }

    String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
    }

    private void checkCode(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (code.isEmpty()) throw new Fail("请输入验证码");
        if (expected == null || !expected.equals(code)) throw new Fail("验证码错误");
        smsCodes.remove(phone);
    }

    private Object login(Call c) {
        String phone = c.p("mobile");
        checkPhone(phone);
        checkCode(phone, c.p("code"));
        User u = userOrNew(phone);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userToken", issueToken(u));
        m.put("userId", u.id);
        m.put("phone", u.phone);
        return m;
    }

    /** The user with this phone; a new one (with a welcome notice) on the first login. */
    User userOrNew(String phone) {
        User u = userByPhone(phone);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUser++);
            u.phone = phone;
            u.nickname = "用户" + phone.substring(phone.length() - 4);
            u.avatar = "img/avatar_default.png";
            users.put(u.id, u);
            notice(u, "注册成功", "欢迎使用示例运输，完成货主认证或添加车辆后即可发货、抢单");
        }
        return u;
    }

    String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** A user by user token, user id or phone (test hooks). */
    User findUser(String key) {
        if (key == null) return null;
        String id = sessions.get(key);
        if (id != null) return users.get(id);
        if (users.containsKey(key)) return users.get(key);
        return userByPhone(key);
    }

    private User me(Call c) {
        User u = optionalMe(c);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    private User optionalMe(Call c) {
        String id = sessions.get(c.p("userToken"));
        return id == null ? null : users.get(id);
    }

    private Object userInfo(Call c) {
        User u = me(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", u.nickname);
        m.put("avatar_url", url(c, u.avatar));
        m.put("approve", u.boss.status);
        m.put("carAuth", hasPassedCar(u) ? "1" : "0");
        m.put("inviteTime", String.valueOf(u.invites));
        return m;
    }

    private boolean hasPassedCar(User u) {
        for (Car car : cars.values()) if (car.uid.equals(u.id) && "2".equals(car.status)) return true;
        return false;
    }

    private String updateUserInfo(Call c) {
        User u = me(c);
        String field = c.p("field");
        if ("avatar_url".equals(field)) {
            u.avatar = image(c.p("value"), true, "请选择头像");
            return "头像修改成功";
        } else if ("nickname".equals(field)) {
            String name = c.p("value");
            if (name.isEmpty()) throw new Fail("请输入昵称");
            u.nickname = name;
            return "昵称修改成功";
        }
        throw new Fail("不支持修改该项");
    }

    private Object counts(Call c) {
        User u = optionalMe(c);
        int messages = 0, carriage = 0;
        if (u != null) {
            for (Notice n : u.notices) if (!n.read) messages++;
            for (Dynamic d : u.dynamics) if (!d.read) carriage++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message_num", String.valueOf(messages));
        m.put("carriage_num", String.valueOf(carriage));
        return m;
    }

    // ------------------------------------------------------------------ fixed data

    private Object appCheck(Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("app_version", str(version, "app_version"));
        m.put("description", str(version, "description"));
        m.put("downloadurl", url(c, str(version, "downloadurl")));
        m.put("code", str(version, "code"));
        return m;
    }

    void setVersion(String appVersion, String code, String description) {
        version.addProperty("app_version", appVersion);
        version.addProperty("code", code);
        version.addProperty("description", description);
        version.addProperty("downloadurl", "download/brarivio-" + appVersion + ".apk");
    }

    private Object newsList(Call c) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : news) {
            JsonObject n = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", str(n, "id"));
            m.put("title", str(n, "title"));
            m.put("img", url(c, str(n, "img")));
            m.put("create_time", time(ago(n), "yyyy-MM-dd"));
            m.put("video", url(c, str(n, "video")));
            out.add(m);
        }
        return out;
    }

    private Object newsDetail(Call c) {
        for (JsonElement e : news) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "id").equals(c.p("id"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", str(n, "title"));
                m.put("create_time", time(ago(n), "yyyy-MM-dd HH:mm"));
                m.put("content", BackendServer.resourceText("/www/" + str(n, "content")));
                m.put("img", url(c, str(n, "img")));
                m.put("video", url(c, str(n, "video")));
                return m;
            }
        }
        throw new Fail("资讯不存在");
    }

    // ------------------------------------------------------------------ goods

    private Object publishGoods(Call c) {
        User u = me(c);
        String useTime = c.p("use_time"), loading = c.p("loading"), type = c.p("type");
        if (useTime.isEmpty()) throw new Fail("请选择用车时间");
        if (loading.isEmpty()) throw new Fail("请选择装货点地址");
        List<Unload> unloads = new ArrayList<>();
        try {
            Unload[] rows = gson.fromJson(c.p("json").isEmpty() ? "[]" : c.p("json"), Unload[].class);
            for (Unload row : rows) if (row != null && row.unload != null && !row.unload.trim().isEmpty()) unloads.add(clean(row));
        } catch (RuntimeException e) {
            throw new Fail("卸货点格式错误");
        }
        if (unloads.isEmpty()) throw new Fail("请选择卸货点地址");
        if (unloads.size() > 3) throw new Fail("最多3个卸货点");
        if (type.isEmpty()) throw new Fail("请选择货物类型");
        BigDecimal weight = number(c.p("weight"), "请填写货物重量");
        if (weight.signum() <= 0) throw new Fail("请填写货物重量");
        String price = c.p("good_price");
        if (!price.isEmpty()) number(price, "请填写正确的单价");

        // an edit names an own record by `id` or `good_num`; without one this publishes a new listing
        Goods g = goods.get(c.p("id"));
        if (g == null && !c.p("good_num").isEmpty()) for (Goods x : goods.values()) if (x.goodNum.equals(c.p("good_num"))) g = x;
        boolean edit = g != null && g.uid.equals(u.id);
        if (!edit) {
            g = new Goods();
            g.id = String.valueOf(nextGoods++);
            g.uid = u.id;
            g.created = System.currentTimeMillis();
            g.goodNum = goodNum(g);
            goods.put(g.id, g);
        } else if (!"1".equals(g.status) && !"3".equals(g.status)) {
            throw new Fail("该货源已通过审核，不能修改");
        }
        g.loading = loading;
        g.loadingAddress = c.p("loading_address");
        g.lat = c.p("lat");
        g.lon = c.p("lon");
        g.mileage = c.p("mileage");
        g.useTime = useTime;
        g.type = normaliseTypes(type);
        g.weight = weight;
        g.price = price;
        g.remark = c.p("remark");
        g.accountType = c.p("account_type").isEmpty() ? "线下结算" : c.p("account_type");
        g.unloads = unloads;
        g.reason = "";
        if (manualReview) {
            g.status = "1";
        } else {
            g.status = "2";
            g.passed = System.currentTimeMillis();
        }
        return edit ? "货源修改成功" : "货源发布成功";
    }

    private static Unload clean(Unload row) {
        Unload u = new Unload();
        u.unload = row.unload.trim();
        u.unload_address = nz(row.unload_address);
        u.lat = nz(row.lat);
        u.lon = nz(row.lon);
        u.take_mobile = nz(row.take_mobile);
        return u;
    }

    private String goodNum(Goods g) {
        return "HY" + time(g.created, "yyyyMMdd") + String.format("%04d", Integer.parseInt(g.id));
    }

    private static String normaliseTypes(String type) {
        Set<String> names = new LinkedHashSet<>();
        for (String s : type.split("[,，]")) if (!s.trim().isEmpty()) names.add(s.trim());
        return String.join(",", names);
    }

    private BigDecimal surplus(Goods g) {
        BigDecimal left = g.weight;
        for (Grab gr : grabs.values()) if (gr.goodsId.equals(g.id) && !"3".equals(gr.status)) left = left.subtract(gr.rough);
        return left.signum() < 0 ? BigDecimal.ZERO : left;
    }

    private boolean grabbable(Goods g) {
        return "2".equals(g.status) && surplus(g).signum() > 0;
    }

    private Object goodsList(Call c) {
        User viewer = optionalMe(c);
        String from = c.p("loading"), to = c.p("destination");
        Set<String> wanted = new HashSet<>();
        for (String t : c.p("type").split("[,，]")) {
            t = t.trim();
            if (!t.isEmpty()) wanted.add(typeName(t));
        }
        long within = withinDays(c.p("data"));
        List<Goods> hits = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (!grabbable(g)) continue;
            if (!cityMatch(from, g.loading)) continue;
            if (!to.isEmpty()) {
                boolean any = false;
                for (Unload un : g.unloads) any |= cityMatch(to, un.unload);
                if (!any) continue;
            }
            if (!wanted.isEmpty() && Collections.disjoint(wanted, new HashSet<>(splitNames(g.type)))) continue;
            if (within > 0 && System.currentTimeMillis() - g.created > within) continue;
            hits.add(g);
        }
        hits.sort(Comparator.comparingLong((Goods g) -> g.created).thenComparingInt(g -> Integer.parseInt(g.id)).reversed());
        List<Object> out = new ArrayList<>();
        for (Goods g : page(hits, c)) {
            User owner = users.get(g.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("avatar_url", url(c, owner.avatar));
            m.put("loading", g.loading);
            m.put("unload", g.unloads.get(g.unloads.size() - 1).unload);
            m.put("type", g.type);
            m.put("weight", plain(g.weight));
            m.put("surplus_weight", plain(surplus(g)));
            m.put("use_time", g.useTime);
            m.put("isself", viewer != null && viewer.id.equals(g.uid) ? "1" : "0");
            m.put("linkname", displayName(owner));
            m.put("state", g.status);
            m.put("transportation", g.price.isEmpty() ? "面议" : g.price + "元/吨");
            m.put("fast", g.fast ? "1" : "0");
            m.put("is_plat", owner.plat ? "1" : "0");
            out.add(m);
        }
        return out;
    }

    private List<String> splitNames(String type) {
        List<String> out = new ArrayList<>();
        for (String s : type.split(",")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    /** A goods-type id becomes its name; anything else (a typed name) stays as it is. */
    private String typeName(String idOrName) {
        for (JsonElement e : goodsTypes) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "id").equals(idOrName)) return str(t, "name");
        }
        return idOrName;
    }

    private String typeIds(String type) {
        List<String> ids = new ArrayList<>();
        for (String name : splitNames(type)) {
            for (JsonElement e : goodsTypes) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "name").equals(name)) ids.add(str(t, "id"));
            }
        }
        return String.join(",", ids);
    }

    private static boolean cityMatch(String filter, String value) {
        if (filter.isEmpty()) return true;
        if (value == null || value.isEmpty()) return false;
        return value.equals(filter) || value.contains(filter) || filter.contains(value);
    }

    private static long withinDays(String data) {
        switch (data) {
            case "1": return DAY;
            case "2": return 2 * DAY;
            case "3": return 3 * DAY;
            default: return 0;
        }
    }

    private static <T> List<T> page(List<T> all, Call c) {
        int page = toInt(c.p("page"), 1), size = toInt(c.p("size"), 20);
        if (page < 1) page = 1;
        if (size < 1) size = 20;
        int from = (page - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Object goodsDetail(Call c, boolean mine) {
        User viewer = mine ? me(c) : optionalMe(c);
        Goods g = goods.get(c.p("id"));
        if (g == null || (mine && !g.uid.equals(viewer.id))) throw new Fail("货源不存在");
        BigDecimal left = surplus(g);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("good_num", g.goodNum);
        m.put("loading", g.loading);
        m.put("loading_address", g.loadingAddress);
        m.put("lat", g.lat);
        m.put("lon", g.lon);
        m.put("mileage", g.mileage);
        m.put("use_time", g.useTime);
        m.put("type", g.type);
        m.put("typeid", typeIds(g.type));
        m.put("weight", plain(g.weight));
        m.put("surplus_weight", plain(left));
        m.put("good_price", g.price);
        m.put("cost", g.price.isEmpty() ? "面议" : money(g.weight.multiply(new BigDecimal(g.price))));
        m.put("account_type", g.accountType);
        m.put("remark", g.remark);
        m.put("xiehuo", g.unloads);
        m.put("good_status", g.status);
        m.put("reason", g.reason);
        m.put("indent_type", grabbable(g) ? "0" : "1");
        m.put("user_type", viewer != null && viewer.id.equals(g.uid) ? "1" : "0");
        m.put("hot_line", hotLine);
        return m;
    }

    private String endGoods(Call c) {
        User u = me(c);
        Goods g = goods.get(c.p("id"));
        if (g == null || !g.uid.equals(u.id)) throw new Fail("货源不存在");
        if (!"2".equals(g.status)) throw new Fail("该货源不在抢单中");
        g.status = "4";
        return "结束成功";
    }

    private Object myGoods(Call c) {
        User u = me(c);
        List<Goods> mine = new ArrayList<>();
        for (Goods g : goods.values()) if (g.uid.equals(u.id)) mine.add(g);
        mine.sort(Comparator.comparingLong((Goods g) -> g.created).thenComparingInt(g -> Integer.parseInt(g.id)).reversed());
        List<Object> out = new ArrayList<>();
        for (Goods g : mine) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("type", g.type);
            m.put("weight", plain(g.weight));
            m.put("use_time", g.useTime);
            m.put("loading", g.loading);
            m.put("unload", g.unloads.get(g.unloads.size() - 1).unload);
            m.put("surplus_weight", plain(surplus(g)));
            m.put("good_price", g.price);
            m.put("terrace_price", fee(g.weight, g.price));
            m.put("good_status", g.status);
            out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------ car sources

    private Object publishCarSource(Call c) {
        User u = me(c);
        Car car = cars.get(c.p("car_id"));
        if (car == null || !car.uid.equals(u.id)) throw new Fail("请选择空车");
        if (!"2".equals(car.status)) throw new Fail("该车辆未通过审核");
        if (c.p("origin").isEmpty()) throw new Fail("请选择起点");
        if (c.p("destination").isEmpty()) throw new Fail("请选择终点");
        if (c.p("empty").isEmpty()) throw new Fail("请选择空车位置");
        if (c.p("loading_time").isEmpty()) throw new Fail("请选择装货时间");
        // One listing per car: publishing a car that already has a listing edits (and renews) it.
        CarSource s = null;
        for (CarSource x : sources.values()) if (x.carId.equals(car.id) && x.uid.equals(u.id)) s = x;
        boolean edit = s != null;
        if (!edit) {
            s = new CarSource();
            s.id = String.valueOf(nextSource++);
            s.uid = u.id;
            s.carId = car.id;
            sources.put(s.id, s);
        }
        s.origin = c.p("origin");
        s.destination = c.p("destination");
        s.empty = c.p("empty");
        s.lat = c.p("lat");
        s.lon = c.p("lon");
        s.loadingTime = c.p("loading_time");
        s.created = System.currentTimeMillis();
        s.expires = s.created + carSourceDays * DAY;
        s.reason = "";
        s.invitedBy.clear();
        s.status = manualReview ? "1" : "2";
        return edit ? "车源修改成功" : "车源发布成功";
    }

    private boolean expired(CarSource s) {
        return System.currentTimeMillis() > s.expires;
    }

    private Object carSourceList(Call c) {
        User viewer = optionalMe(c);
        String from = c.p("origin"), to = c.p("destination");
        long within = withinDays(c.p("data"));
        List<CarSource> hits = new ArrayList<>();
        for (CarSource s : sources.values()) {
            Car car = cars.get(s.carId);
            if (!"2".equals(s.status) || expired(s) || car == null || !"2".equals(car.status)) continue;
            if (!cityMatch(from, s.origin) || !cityMatch(to, s.destination)) continue;
            if (within > 0 && System.currentTimeMillis() - s.created > within) continue;
            hits.add(s);
        }
        hits.sort(Comparator.comparingLong((CarSource s) -> s.created).thenComparingInt(s -> Integer.parseInt(s.id)).reversed());
        List<Object> out = new ArrayList<>();
        for (CarSource s : page(hits, c)) out.add(carSourceJson(c, s, viewer, false));
        return out;
    }

    private Map<String, Object> carSourceJson(Call c, CarSource s, User viewer, boolean mine) {
        User owner = users.get(s.uid);
        Car car = cars.get(s.carId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("uid", s.uid);
        m.put("avatar_url", url(c, owner.avatar));
        m.put("linkname", displayName(owner));
        m.put("car_id", s.carId);
        m.put("license", car == null ? "" : car.license);
        m.put("car_name", car == null ? "" : car.carName);
        m.put("type", car == null ? "" : car.typeName);
        m.put("load", car == null ? "" : car.load);
        m.put("origin", s.origin);
        m.put("destination", s.destination);
        m.put("empty", s.empty);
        m.put("lat", s.lat);
        m.put("lon", s.lon);
        m.put("loading_time", s.loadingTime);
        m.put("time", time(s.expires, "yyyy年MM月dd日HH:mm"));
        m.put("source_status", s.status);
        m.put("reject_reason", s.reason);
        // own views: "2" = expired, "1" = still valid; others' views: "1" = this viewer already invited the driver
        if (mine) m.put("status", expired(s) ? "2" : "1");
        else m.put("status", viewer != null && s.invitedBy.contains(viewer.id) ? "1" : "0");
        m.put("is_plat", owner.plat ? "1" : "0");
        m.put("fast", s.fast ? "1" : "0");
        m.put("hot_line", hotLine);
        return m;
    }

    private Object carSourceDetail(Call c, boolean mine) {
        User viewer = mine ? me(c) : optionalMe(c);
        CarSource s = sources.get(c.p("id"));
        if (s == null || (mine && !s.uid.equals(viewer.id))) throw new Fail("车源不存在");
        return carSourceJson(c, s, viewer, mine);
    }

    private String deleteCarSource(Call c) {
        User u = me(c);
        CarSource s = sources.get(c.p("id"));
        if (s == null || !s.uid.equals(u.id)) throw new Fail("车源不存在");
        sources.remove(s.id);
        return "删除成功";
    }

    private Object myCarSources(Call c) {
        User u = me(c);
        List<CarSource> mine = new ArrayList<>();
        for (CarSource s : sources.values()) if (s.uid.equals(u.id)) mine.add(s);
        mine.sort(Comparator.comparingLong((CarSource s) -> s.created).thenComparingInt(s -> Integer.parseInt(s.id)).reversed());
        List<Object> out = new ArrayList<>();
        for (CarSource s : mine) {
            Car car = cars.get(s.carId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("car_name", car == null ? "" : car.carName);
            m.put("license", car == null ? "" : car.license);
            m.put("loading_time", s.loadingTime);
            m.put("origin", s.origin);
            m.put("destination", s.destination);
            m.put("empty", s.empty);
            m.put("status", expired(s) ? "2" : "1");
            m.put("source_status", s.status);
            out.add(m);
        }
        return out;
    }

    private String invite(Call c) {
        User u = me(c);
        CarSource s = sources.get(c.p("id"));
        if (s == null) throw new Fail("车源不存在");
        if (!"2".equals(u.boss.status)) throw new Fail("完成货主认证后，才能邀请司机");
        if (s.uid.equals(u.id)) throw new Fail("不能邀请自己的车辆");
        if (!"2".equals(s.status) || expired(s)) throw new Fail("该车源已失效");
        if (s.invitedBy.contains(u.id)) throw new Fail("已发出邀请，请等待");
        s.invitedBy.add(u.id);
        u.invites++;
        Car car = cars.get(s.carId);
        notice(users.get(s.uid), "承运邀请", "货主" + displayName(u) + "（" + u.phone + "）邀请您的车辆"
                + (car == null ? "" : car.license) + "承运" + s.origin + "至" + s.destination + "的货物，请尽快联系");
        return "邀请成功";
    }

    // ------------------------------------------------------------------ grabbing

    private Object carsForGrab(Call c) {
        User u = me(c);
        boolean onlyPassed = "1".equals(c.p("onlypasscheck"));
        List<Object> out = new ArrayList<>();
        for (Car car : cars.values()) {
            if (!car.uid.equals(u.id) || (onlyPassed && !"2".equals(car.status))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", car.id);
            m.put("license", car.license);
            m.put("load", car.load);
            m.put("sel_num", 0);
            m.put("isSel", false);
            out.add(m);
        }
        return out;
    }

    private String grab(Call c) {
        User u = me(c);
        Goods g = null;
        for (Goods x : goods.values()) if (x.goodNum.equals(c.p("good_num"))) g = x;
        if (g == null) throw new Fail("货源不存在");
        if (g.uid.equals(u.id)) throw new Fail("不能抢自己发布的货源");
        if (!"2".equals(g.status)) throw new Fail("该货源已结束抢单");
        List<JsonObject> rows = new ArrayList<>();
        try {
            JsonArray parsed = gson.fromJson(c.p("json").isEmpty() ? "[]" : c.p("json"), JsonArray.class);
            for (JsonElement row : parsed) rows.add(row.getAsJsonObject());
        } catch (RuntimeException e) {
            throw new Fail("抢单车辆格式错误");
        }
        if (rows.isEmpty()) throw new Fail("请选择车辆");
        BigDecimal total = BigDecimal.ZERO;
        List<Car> chosen = new ArrayList<>();
        List<BigDecimal> amounts = new ArrayList<>();
        for (JsonObject r : rows) {
            Car car = cars.get(str(r, "car_id"));
            if (car == null || !car.uid.equals(u.id)) throw new Fail("车辆不存在");
            if (!"2".equals(car.status)) throw new Fail("车辆" + car.license + "未通过审核");
            if (chosen.contains(car)) throw new Fail("车辆" + car.license + "重复选择");
            BigDecimal amount = number(str(r, "rough_weight"), "请填写装货吨数");
            if (amount.signum() <= 0) throw new Fail("请填写车辆" + car.license + "的装货吨数");
            chosen.add(car);
            amounts.add(amount);
            total = total.add(amount);
        }
        String declared = c.p("grab_weight");
        // grab_weight is the app's float sum of the amounts: compared with a small tolerance
        if (!declared.isEmpty() && number(declared, "抢单吨数错误").subtract(total).abs().compareTo(new BigDecimal("0.01")) > 0) {
            throw new Fail("抢单吨数与车辆装货吨数不一致");
        }
        BigDecimal left = surplus(g);
        if (total.compareTo(left) > 0) throw new Fail("抢单吨数超过剩余吨数（剩余" + plain(left) + "吨）");
        for (int i = 0; i < chosen.size(); i++) {
            Grab gr = new Grab();
            gr.id = String.valueOf(nextGrab++);
            gr.goodsId = g.id;
            gr.uid = u.id;
            gr.carId = chosen.get(i).id;
            gr.rough = amounts.get(i);
            gr.created = System.currentTimeMillis();
            grabs.put(gr.id, gr);
            if (manualReview) gr.status = "1";
            else approveGrab(gr);
        }
        return "抢单成功";
    }

    /** A grab goes through: the driver is told, the goods owner gets a transport (order) and a status entry. */
    private void approveGrab(Grab gr) {
        gr.status = "2";
        gr.carriage = "1";
        Goods g = goods.get(gr.goodsId);
        Car car = cars.get(gr.carId);
        User owner = users.get(g.uid);
        track(gr, "司机已接单，等待装货", System.currentTimeMillis(), null);
        notice(owner, "新的抢单", "车辆" + car.license + "抢单" + plain(gr.rough) + "吨，货单号" + g.goodNum);
        notice(users.get(gr.uid), "抢单成功", "货单" + g.goodNum + "抢单成功，请按时到" + g.loading + "装货");
    }

    private void track(Grab gr, String text, long when, List<String> images) {
        Track t = new Track();
        t.text = text;
        t.time = when;
        if (images != null) t.img.addAll(images);
        gr.track.add(t);
        Goods g = goods.get(gr.goodsId);
        Car car = cars.get(gr.carId);
        Dynamic d = new Dynamic();
        d.goodNum = g.goodNum;
        d.license = car == null ? "" : car.license;
        d.carName = car == null ? "" : car.carName;
        d.text = text;
        d.time = when;
        users.get(g.uid).dynamics.add(d);
    }

    private Object myGrabs(Call c) {
        User u = me(c);
        List<Grab> mine = new ArrayList<>();
        for (Grab gr : grabs.values()) if (gr.uid.equals(u.id)) mine.add(gr);
        mine.sort(Comparator.comparingLong((Grab gr) -> gr.created).thenComparingInt(gr -> Integer.parseInt(gr.id)).reversed());
        List<Object> out = new ArrayList<>();
        for (Grab gr : mine) {
            Goods g = goods.get(gr.goodsId);
            Car car = cars.get(gr.carId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", gr.id);
            m.put("good_num", g.goodNum);
            m.put("type", g.type);
            m.put("weight", plain(g.weight));
            m.put("use_time", g.useTime);
            m.put("loading", g.loading);
            m.put("unload", g.unloads.get(g.unloads.size() - 1).unload);
            m.put("terrace_price", fee(gr.rough, g.price));
            m.put("car_name", car == null ? "" : car.carName);
            m.put("license", car == null ? "" : car.license);
            m.put("rough_weight", plain(gr.rough));
            m.put("indent_status", gr.status);
            out.add(m);
        }
        return out;
    }

    private Object grabDetail(Call c) {
        User u = me(c);
        Grab gr = grabs.get(c.p("id"));
        if (gr == null) throw new Fail("抢单记录不存在");
        Goods g = goods.get(gr.goodsId);
        if (!gr.uid.equals(u.id) && !g.uid.equals(u.id)) throw new Fail("抢单记录不存在");
        Car car = cars.get(gr.carId);
        User owner = users.get(g.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("indent_status", gr.status);
        m.put("reason", gr.reason);
        m.put("car_name", car == null ? "" : car.carName);
        m.put("license", car == null ? "" : car.license);
        m.put("car_mobile", car == null ? "" : car.mobile);
        m.put("rough_weight", plain(gr.rough));
        m.put("good_num", g.goodNum);
        m.put("loading", g.loading);
        m.put("loading_address", g.loadingAddress);
        String[] when = splitUseTime(g.useTime);
        m.put("use_data", when[0]);
        m.put("use_time", when[1]);
        m.put("type", g.type);
        m.put("mileage", g.mileage);
        m.put("weight", plain(g.weight));
        m.put("good_price", g.price);
        m.put("transportation", g.price.isEmpty() ? "面议" : money(gr.rough.multiply(new BigDecimal(g.price))));
        m.put("terrace_price", fee(gr.rough, g.price));
        m.put("create_time", time(gr.created, "yyyy-MM-dd HH:mm"));
        List<String> unload = new ArrayList<>(), address = new ArrayList<>();
        for (Unload un : g.unloads) {
            unload.add(un.unload);
            address.add(un.unload_address);
        }
        m.put("unload", unload);
        m.put("unload_address", address);
        m.put("remark", g.remark);
        m.put("avatar_url", url(c, owner.avatar));
        m.put("yardman_mobile", owner.salesman.isEmpty() ? hotLine : owner.salesman);
        return m;
    }

    /** "05月20日08:00-12:00" -> {"05月20日", "08:00-12:00"}; "随时用车" -> {"随时用车", ""}. */
    private static String[] splitUseTime(String useTime) {
        int day = useTime.indexOf('日');
        if (day < 0) return new String[]{useTime, ""};
        return new String[]{useTime.substring(0, day + 1), useTime.substring(day + 1)};
    }

    // ------------------------------------------------------------------ my cars

    private Object myCars(Call c) {
        User u = me(c);
        List<Object> out = new ArrayList<>();
        for (Car car : cars.values()) {
            if (!car.uid.equals(u.id)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", car.id);
            m.put("car_status", car.status);
            m.put("type", car.typeName);
            m.put("car_name", car.carName);
            m.put("load", car.load);
            m.put("license", car.license);
            out.add(m);
        }
        Collections.reverse(out);
        return out;
    }

    private Car myCar(Call c, User u) {
        Car car = cars.get(c.p("id"));
        if (car == null || !car.uid.equals(u.id)) throw new Fail("车辆不存在");
        return car;
    }

    private Object carDetail(Call c) {
        User u = me(c);
        Car car = myCar(c, u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("car_name", car.carName);
        m.put("car_mobile", car.mobile);
        m.put("license", car.license);
        m.put("type", car.typeName);
        m.put("load", car.load);
        m.put("car_status", car.status);
        m.put("reason", car.reason);
        m.put("create_time", time(car.created, "yyyy-MM-dd HH:mm"));
        m.put("pass_time", car.passed == 0 ? "" : time(car.passed, "yyyy-MM-dd HH:mm"));
        m.put("reject_time", car.rejected == 0 ? "" : time(car.rejected, "yyyy-MM-dd HH:mm"));
        m.put("drive_img", url(c, car.driveImg));
        m.put("run_img", url(c, car.runImg));
        return m;
    }

    private String addCar(Call c) {
        User u = me(c);
        if (u.salesman.isEmpty()) throw new Fail("请选择您的服务专员");
        String name = c.p("car_name"), phone = c.p("mobile");
        if (name.isEmpty()) throw new Fail("请输入司机姓名");
        checkPhone(phone);
        Car car = new Car();
        fillCar(c, car, true);
        for (Car other : cars.values()) if (other.uid.equals(u.id) && other.license.equalsIgnoreCase(car.license)) throw new Fail("该车辆已添加");
        checkCode(phone, c.p("code"));
        car.id = String.valueOf(nextCar++);
        car.uid = u.id;
        car.mobile = phone;
        car.created = System.currentTimeMillis();
        cars.put(car.id, car);
        return "提交成功，请等待审核";
    }

    /** Shared checks of add and edit: plate, tank type (1-based position in the tank-type list, or its name), load, photos. */
    private void fillCar(Call c, Car car, boolean photosRequired) {
        String name = c.p("car_name"), license = c.p("license"), type = c.p("type"), load = c.p("load");
        if (name.isEmpty()) throw new Fail("请输入司机姓名");
        if (license.isEmpty()) throw new Fail("请输入车牌号");
        if (type.isEmpty()) throw new Fail("请选择车辆类型");
        JsonObject tank = null;
        for (int i = 0; i < tankTypes.size(); i++) {
            JsonObject t = tankTypes.get(i).getAsJsonObject();
            if (type.equals(String.valueOf(i + 1)) || type.equals(str(t, "type"))) tank = t;
        }
        if (tank == null) throw new Fail("请选择车辆类型");
        BigDecimal weight = number(load, "请输入最大载重");
        if (weight.signum() <= 0) throw new Fail("请输入最大载重");
        String drive = image(c.p("drive_img"), photosRequired, "请选择车辆驾驶证");
        String run = image(c.p("run_img"), photosRequired, "请选择车辆行驶证");
        car.carName = name;
        car.license = license.toUpperCase();
        car.typeId = str(tank, "id");
        car.typeName = str(tank, "type");
        car.load = plain(weight);
        if (drive != null) car.driveImg = drive;
        if (run != null) car.runImg = run;
    }

    private String updateCar(Call c) {
        User u = me(c);
        Car car = myCar(c, u);
        fillCar(c, car, false);
        car.status = "1";
        car.reason = "";
        car.passed = 0;
        car.rejected = 0;
        return "修改成功，请等待审核";
    }

    private String updateCarPhone(Call c) {
        User u = me(c);
        Car car = myCar(c, u);
        String phone = c.p("mobile");
        checkPhone(phone);
        checkCode(phone, c.p("code"));
        car.mobile = phone;
        return "手机号修改成功";
    }

    private String deleteCar(Call c) {
        User u = me(c);
        Car car = myCar(c, u);
        for (Grab gr : grabs.values()) {
            if (gr.carId.equals(car.id) && "2".equals(gr.status) && !"3".equals(gr.carriage)) throw new Fail("该车辆有进行中的运输，不能删除");
        }
        cars.remove(car.id);
        sources.values().removeIf(s -> s.carId.equals(car.id));
        return "删除成功";
    }

    private String salesmanCheck(Call c) {
        User u = me(c);
        if (u.salesman.isEmpty()) throw new Fail("请选择您的服务专员");
        JsonObject s = salesman(u.salesman);
        return "您的服务专员：" + (s == null ? u.salesman : str(s, "linkname"));
    }

    private String salesmanBind(Call c) {
        User u = me(c);
        JsonObject s = salesman(c.p("mobile"));
        if (s == null) throw new Fail("请选择您的服务专员");
        u.salesman = str(s, "mobile");
        return "已绑定服务专员" + str(s, "linkname");
    }

    private JsonObject salesman(String mobile) {
        for (JsonElement e : salesmen) if (str(e.getAsJsonObject(), "mobile").equals(mobile)) return e.getAsJsonObject();
        return null;
    }

    // ------------------------------------------------------------------ goods-owner certification

    private String bossAuth(Call c, boolean update) {
        User u = me(c);
        Boss b = u.boss;
        if (update) {
            if ("4".equals(b.status)) throw new Fail("请先提交货主认证");
        } else {
            if ("1".equals(b.status)) throw new Fail("认证信息审核中，请耐心等待");
            if ("2".equals(b.status)) throw new Fail("您已通过货主认证");
        }
        String linkname = c.p("linkname"), idNum = c.p("id_num"), company = c.p("company_name"), mobile = c.p("profession_mobile");
        if (linkname.isEmpty()) throw new Fail("请输入真实姓名");
        if (idNum.length() != 15 && idNum.length() != 18) throw new Fail("请输入正确的身份证号");
        if (company.isEmpty()) throw new Fail("请输入公司名称");
        if (salesman(mobile) == null) throw new Fail("请选择您的服务专员");
        boolean required = !update || b.handImg.isEmpty();
        String hand = image(c.p("hand_img"), required, "请上传身份证正面照片");
        String permit = image(c.p("permit"), !update || b.permit.isEmpty(), "请上传营业执照");
        b.linkname = linkname;
        b.idNum = idNum.toUpperCase();
        b.company = company;
        b.professionMobile = mobile;
        if (hand != null) b.handImg = hand;
        if (permit != null) b.permit = permit;
        b.status = "1";
        b.reason = "";
        if (u.salesman.isEmpty()) u.salesman = mobile;
        return update ? "修改成功，请等待审核" : "提交成功，请等待审核";
    }

    private Object bossInfo(Call c) {
        User u = me(c);
        Boss b = u.boss;
        if ("4".equals(b.status)) throw new Fail("暂无认证信息");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("linkname", b.linkname);
        m.put("id_num", b.idNum);
        m.put("company_name", b.company);
        m.put("profession_mobile", b.professionMobile);
        m.put("hand_img", url(c, b.handImg));
        m.put("permit", url(c, b.permit));
        return m;
    }

    private Object bossStatus(Call c) {
        User u = me(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_status", u.boss.status);
        m.put("reason", u.boss.reason);
        return m;
    }

    // ------------------------------------------------------------------ messages

    private void notice(User u, String title, String text) {
        Notice n = new Notice();
        n.id = String.valueOf(nextNotice++);
        n.title = title;
        n.viceTitle = text;
        n.time = System.currentTimeMillis();
        u.notices.add(n);
    }

    private Object notices(Call c) {
        User u = me(c);
        List<Object> out = new ArrayList<>();
        for (int i = u.notices.size() - 1; i >= 0; i--) {
            Notice n = u.notices.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.id);
            m.put("title", n.title);
            m.put("vice_title", n.viceTitle);
            m.put("create_time", time(n.time, "yyyy-MM-dd HH:mm"));
            m.put("has_read", n.read ? "1" : "0");
            n.read = true;
            out.add(m);
        }
        return out;
    }

    private Object dynamics(Call c) {
        User u = me(c);
        List<Dynamic> all = new ArrayList<>(u.dynamics);
        all.sort(Comparator.comparingLong((Dynamic d) -> d.time).reversed());
        List<Object> out = new ArrayList<>();
        for (Dynamic d : all) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("good_num", d.goodNum);
            m.put("license", d.license);
            m.put("car_name", d.carName);
            m.put("dynamic", d.text);
            m.put("create_time", time(d.time, "yyyy-MM-dd HH:mm"));
            d.read = true;
            out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------ orders of the goods owner

    private List<Grab> transports(Goods g) {
        List<Grab> out = new ArrayList<>();
        for (Grab gr : grabs.values()) if (gr.goodsId.equals(g.id) && "2".equals(gr.status)) out.add(gr);
        return out;
    }

    /** "1" waiting for loading, "2" on the way, "3" every transport finished. */
    private static String orderStatus(List<Grab> ts) {
        boolean allDone = true, moving = false;
        for (Grab gr : ts) {
            allDone &= "3".equals(gr.carriage);
            moving |= "2".equals(gr.carriage);
        }
        return allDone ? "3" : moving ? "2" : "1";
    }

    private Object orders(Call c) {
        User u = me(c);
        List<Goods> mine = new ArrayList<>();
        for (Goods g : goods.values()) if (g.uid.equals(u.id) && !transports(g).isEmpty()) mine.add(g);
        mine.sort(Comparator.comparingLong((Goods g) -> g.created).thenComparingInt(g -> Integer.parseInt(g.id)).reversed());
        Map<String, List<Object>> m = new LinkedHashMap<>();
        m.put("quanbu", new ArrayList<>());
        m.put("daizhuanghuo", new ArrayList<>());
        m.put("yunshuzhong", new ArrayList<>());
        m.put("jiesu", new ArrayList<>());
        for (Goods g : mine) {
            List<Grab> ts = transports(g);
            String status = orderStatus(ts);
            Unload last = g.unloads.get(g.unloads.size() - 1);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("good_num", g.goodNum);
            order.put("loading", g.loading);
            order.put("loading_address", g.loadingAddress);
            order.put("unload", last.unload);
            order.put("unload_address", last.unload_address);
            order.put("car_num", ts.size());
            order.put("weight", plain(g.weight));
            order.put("type", g.type);
            order.put("carriage_status", status);
            m.get("quanbu").add(order);
            m.get("1".equals(status) ? "daizhuanghuo" : "2".equals(status) ? "yunshuzhong" : "jiesu").add(order);
        }
        return m;
    }

    private Goods myOrder(Call c, User u) {
        for (Goods g : goods.values()) if (g.goodNum.equals(c.p("good_num")) && g.uid.equals(u.id)) return g;
        throw new Fail("订单不存在");
    }

    private Object orderDetail(Call c) {
        User u = me(c);
        Goods g = myOrder(c, u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("good_num", g.goodNum);
        m.put("good_status", g.status);
        m.put("create_time", time(g.created, "yyyy-MM-dd HH:mm"));
        m.put("pass_time", g.passed == 0 ? "" : time(g.passed, "yyyy-MM-dd HH:mm"));
        m.put("loading", g.loading);
        m.put("loading_address", g.loadingAddress);
        m.put("lat", g.lat);
        m.put("lon", g.lon);
        List<String> unload = new ArrayList<>(), address = new ArrayList<>(), lats = new ArrayList<>(), lons = new ArrayList<>();
        for (Unload un : g.unloads) {
            unload.add(un.unload);
            address.add(un.unload_address);
            lats.add(un.lat);
            lons.add(un.lon);
        }
        m.put("unload", unload);
        m.put("unload_address", address);
        m.put("lats", lats);
        m.put("lons", lons);
        m.put("mileage", g.mileage);
        m.put("type", g.type);
        m.put("use_time", g.useTime);
        m.put("remark", g.remark);
        return m;
    }

    private Object orderTransports(Call c) {
        User u = me(c);
        Goods g = myOrder(c, u);
        List<Object> out = new ArrayList<>();
        for (Grab gr : transports(g)) {
            Car car = cars.get(gr.carId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", gr.id);
            m.put("car_id", gr.carId);
            m.put("car_name", car == null ? "" : car.carName);
            m.put("license", car == null ? "" : car.license);
            m.put("car_mobile", car == null ? "" : car.mobile);
            m.put("rough_weight", plain(gr.rough));
            m.put("avatar_url", url(c, users.get(gr.uid).avatar));
            m.put("carriage", gr.track.isEmpty() ? "" : gr.track.get(gr.track.size() - 1).text);
            m.put("carriage_status", gr.carriage);
            out.add(m);
        }
        return out;
    }

    private Object logistics(Call c) {
        User u = me(c);
        Goods g = myOrder(c, u);
        Grab found = null;
        for (Grab gr : transports(g)) if (gr.carId.equals(c.p("car_id"))) found = gr;
        if (found == null) throw new Fail("运输信息不存在");
        Car car = cars.get(found.carId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("car_name", car == null ? "" : car.carName);
        m.put("car_mobile", car == null ? "" : car.mobile);
        m.put("license", car == null ? "" : car.license);
        m.put("rough_weight", plain(found.rough));
        m.put("avatar_url", url(c, users.get(found.uid).avatar));
        List<Object> dongtai = new ArrayList<>();
        for (int i = found.track.size() - 1; i >= 0; i--) {
            Track t = found.track.get(i);
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("dynamic", t.text);
            step.put("create_time", time(t.time, "yyyy-MM-dd HH:mm"));
            List<String> imgs = new ArrayList<>();
            for (String p : t.img) imgs.add(url(c, p));
            step.put("img", imgs);
            dongtai.add(step);
        }
        m.put("dongtai", dongtai);
        return m;
    }

    // ------------------------------------------------------------------ review steps (no staff here: the tests call these through BackendServer)

    void reviewCar(String carIdOrLicense, boolean pass, String reason) {
        Car car = cars.get(carIdOrLicense);
        if (car == null) for (Car x : cars.values()) if (x.license.equalsIgnoreCase(nz(carIdOrLicense))) car = x;
        if (car == null) throw new IllegalArgumentException("no car " + carIdOrLicense);
        long now = System.currentTimeMillis();
        car.status = pass ? "2" : "3";
        car.reason = pass ? "" : reasonOr(reason);
        if (pass) car.passed = now;
        else car.rejected = now;
        notice(users.get(car.uid), pass ? "车辆审核通过" : "车辆审核未通过",
                "您的车辆" + car.license + (pass ? "已审核通过，可以在平台抢单" : "未通过审核：" + car.reason));
    }

    void reviewBoss(String user, boolean pass, String reason) {
        User u = findUser(user);
        if (u == null) throw new IllegalArgumentException("no user " + user);
        u.boss.status = pass ? "2" : "3";
        u.boss.reason = pass ? "" : reasonOr(reason);
        notice(u, pass ? "认证通过" : "认证失败", pass ? "您的货主认证已审核通过，可以邀请司机承运" : "您的货主认证未通过：" + u.boss.reason);
    }

    void reviewGoods(String idOrGoodNum, boolean pass, String reason) {
        Goods g = goods.get(idOrGoodNum);
        if (g == null) for (Goods x : goods.values()) if (x.goodNum.equals(idOrGoodNum)) g = x;
        if (g == null) throw new IllegalArgumentException("no goods " + idOrGoodNum);
        g.status = pass ? "2" : "3";
        g.reason = pass ? "" : reasonOr(reason);
        if (pass) g.passed = System.currentTimeMillis();
        notice(users.get(g.uid), pass ? "货源审核通过" : "货源审核未通过",
                "货单" + g.goodNum + (pass ? "已通过审核，司机可以抢单" : "未通过审核：" + g.reason));
    }

    void reviewCarSource(String id, boolean pass, String reason) {
        CarSource s = sources.get(id);
        if (s == null) throw new IllegalArgumentException("no car source " + id);
        s.status = pass ? "2" : "3";
        s.reason = pass ? "" : reasonOr(reason);
        notice(users.get(s.uid), pass ? "车源审核通过" : "车源审核未通过",
                s.origin + "至" + s.destination + "的车源" + (pass ? "已通过审核" : "未通过审核：" + s.reason));
    }

    void reviewGrab(String id, boolean pass, String reason) {
        Grab gr = grabs.get(id);
        if (gr == null) throw new IllegalArgumentException("no grab " + id);
        if (pass) {
            approveGrab(gr);
        } else {
            gr.status = "3";
            gr.reason = reasonOr(reason);
            notice(users.get(gr.uid), "抢单未通过", "货单" + goods.get(gr.goodsId).goodNum + "的抢单未通过：" + gr.reason);
        }
    }

    void updateTransport(String goodNum, String carId, String carriageStatus, String text) {
        Grab found = null;
        for (Grab gr : grabs.values()) {
            if ("2".equals(gr.status) && gr.carId.equals(carId) && goods.get(gr.goodsId).goodNum.equals(goodNum)) found = gr;
        }
        if (found == null) throw new IllegalArgumentException("no transport of car " + carId + " on " + goodNum);
        found.carriage = carriageStatus;
        track(found, text, System.currentTimeMillis(), null);
    }

    private static String reasonOr(String reason) {
        return reason == null || reason.trim().isEmpty() ? "资料不完整" : reason.trim();
    }

    // ------------------------------------------------------------------ uploads

    /** A base64 JPEG becomes an upload served at "upload/<n>.jpg"; "" = keep (null) unless required. */
    private String image(String base64, boolean required, String missing) {
        if (base64.isEmpty()) {
            if (required) throw new Fail(missing);
            return null;
        }
        String data = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            throw new Fail("图片格式错误");
        }
        if (bytes.length == 0) throw new Fail(missing);
        String path = "upload/" + (nextUpload++) + ".jpg";
        uploads.put(path, bytes);
        return path;
    }

    byte[] upload(String path) {
        return uploads.get(path);
    }

    // ------------------------------------------------------------------ helpers

    private static String url(Call c, String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return c.base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Copies of seed records with the named fields turned into absolute URLs. */
    private static JsonElement urls(JsonElement seed, Call c, String... fields) {
        JsonElement copy = seed.deepCopy();
        List<JsonObject> objects = new ArrayList<>();
        if (copy.isJsonArray()) for (JsonElement e : copy.getAsJsonArray()) objects.add(e.getAsJsonObject());
        else objects.add(copy.getAsJsonObject());
        for (JsonObject o : objects) for (String f : fields) o.addProperty(f, url(c, str(o, f)));
        return copy;
    }

    private String displayName(User u) {
        return "2".equals(u.boss.status) && !u.boss.linkname.isEmpty() ? u.boss.linkname : u.nickname;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static BigDecimal number(String s, String error) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(error);
        }
    }

    private static String plain(BigDecimal d) {
        BigDecimal s = d.stripTrailingZeros();
        return s.scale() < 0 ? s.setScale(0).toPlainString() : s.toPlainString();
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The platform's service fee: weight x unit price x the seed's rate ("0.00" when the price is open). */
    private String fee(BigDecimal weight, String price) {
        if (price == null || price.isEmpty()) return "0.00";
        return money(weight.multiply(new BigDecimal(price)).multiply(feeRate));
    }

    private static String time(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private long ago(JsonObject o) {
        JsonElement e = o.get("hours_ago");
        return startTime - (e == null ? 0 : (long) (e.getAsDouble() * HOUR));
    }

    /** "{date+N}" in seed texts becomes MM月dd日 of today plus N days. */
    private String dates(String text) {
        int at;
        while ((at = text.indexOf("{date+")) >= 0) {
            int end = text.indexOf('}', at);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, Integer.parseInt(text.substring(at + 6, end)));
            text = text.substring(0, at) + new SimpleDateFormat("MM月dd日").format(cal.getTime()) + text.substring(end + 1);
        }
        return text;
    }

    // ------------------------------------------------------------------ seed

    private void loadSeed() {
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        version = seed.getAsJsonObject("version");
        share = seed.getAsJsonObject("share");
        banners = seed.getAsJsonArray("banners");
        news = seed.getAsJsonArray("news");
        hotlines = seed.getAsJsonArray("hotlines");
        goodsTypes = seed.getAsJsonArray("goods_types");
        tankTypes = seed.getAsJsonArray("tank_types");
        salesmen = seed.getAsJsonArray("salesmen");
        hotLine = str(seed, "hot_line");
        guide = str(seed, "guide");
        feeRate = new BigDecimal(str(seed, "service_fee_rate"));
        carSourceDays = seed.get("car_source_days").getAsInt();

        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id");
            u.phone = str(o, "phone");
            u.nickname = str(o, "nickname");
            u.avatar = str(o, "avatar");
            u.plat = o.has("plat") && o.get("plat").getAsBoolean();
            u.salesman = str(o, "salesman");
            if (o.has("boss")) {
                JsonObject b = o.getAsJsonObject("boss");
                u.boss.status = str(b, "status");
                u.boss.linkname = str(b, "linkname");
                u.boss.idNum = str(b, "id_num");
                u.boss.company = str(b, "company_name");
                u.boss.professionMobile = str(b, "profession_mobile");
                u.boss.handImg = str(b, "hand_img");
                u.boss.permit = str(b, "permit");
            }
            users.put(u.id, u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
            if (o.has("cars")) {
                for (JsonElement ce : o.getAsJsonArray("cars")) {
                    JsonObject co = ce.getAsJsonObject();
                    Car car = new Car();
                    car.id = str(co, "id");
                    car.uid = u.id;
                    car.carName = str(co, "car_name");
                    car.mobile = str(co, "mobile");
                    car.license = str(co, "license");
                    JsonObject tank = tankTypes.get(Integer.parseInt(str(co, "type")) - 1).getAsJsonObject();
                    car.typeId = str(tank, "id");
                    car.typeName = str(tank, "type");
                    car.load = str(co, "load");
                    car.driveImg = str(co, "drive_img");
                    car.runImg = str(co, "run_img");
                    car.status = str(co, "status");
                    car.created = ago(co);
                    if ("2".equals(car.status)) car.passed = car.created + HOUR;
                    cars.put(car.id, car);
                    nextCar = Math.max(nextCar, Integer.parseInt(car.id) + 1);
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.id = str(o, "id");
            g.uid = str(o, "owner");
            g.created = ago(o);
            g.passed = g.created + HOUR / 2;
            g.goodNum = goodNum(g);
            g.fast = o.has("fast") && o.get("fast").getAsBoolean();
            g.loading = str(o, "loading");
            g.loadingAddress = str(o, "loading_address");
            g.lat = str(o, "lat");
            g.lon = str(o, "lon");
            g.useTime = dates(str(o, "use_time"));
            g.type = str(o, "type");
            g.weight = new BigDecimal(str(o, "weight"));
            g.price = str(o, "good_price");
            g.remark = str(o, "remark");
            g.mileage = str(o, "mileage");
            g.accountType = "线下结算";
            g.unloads = new ArrayList<>();
            for (Unload un : gson.fromJson(o.get("xiehuo"), Unload[].class)) g.unloads.add(clean(un));
            goods.put(g.id, g);
            nextGoods = Math.max(nextGoods, Integer.parseInt(g.id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("car_sources")) {
            JsonObject o = e.getAsJsonObject();
            CarSource s = new CarSource();
            s.id = str(o, "id");
            s.uid = str(o, "owner");
            s.carId = str(o, "car");
            s.created = ago(o);
            s.expires = s.created + carSourceDays * DAY;
            s.fast = o.has("fast") && o.get("fast").getAsBoolean();
            s.origin = str(o, "origin");
            s.destination = str(o, "destination");
            s.empty = str(o, "empty");
            s.lat = str(o, "lat");
            s.lon = str(o, "lon");
            s.loadingTime = dates(str(o, "loading_time"));
            sources.put(s.id, s);
            nextSource = Math.max(nextSource, Integer.parseInt(s.id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("grabs")) {
            JsonObject o = e.getAsJsonObject();
            Grab gr = new Grab();
            gr.id = str(o, "id");
            gr.goodsId = str(o, "goods");
            gr.uid = str(o, "driver");
            gr.carId = str(o, "car");
            gr.rough = new BigDecimal(str(o, "rough_weight"));
            gr.created = ago(o);
            gr.carriage = str(o, "carriage_status");
            grabs.put(gr.id, gr);
            nextGrab = Math.max(nextGrab, Integer.parseInt(gr.id) + 1);
            for (JsonElement te : o.getAsJsonArray("track")) {
                JsonObject t = te.getAsJsonObject();
                List<String> imgs = new ArrayList<>();
                if (t.has("img")) for (JsonElement ie : t.getAsJsonArray("img")) imgs.add(ie.getAsString());
                track(gr, str(t, "dynamic"), ago(t), imgs);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject();
            Notice n = new Notice();
            n.id = String.valueOf(nextNotice++);
            n.title = str(o, "title");
            n.viceTitle = str(o, "vice_title");
            n.time = ago(o);
            users.get(str(o, "to")).notices.add(n);
        }
    }
}
