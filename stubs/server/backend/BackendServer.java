/*
 * Stand-in for the app's own HTTP backend, which can't be had: a small working replacement server used by the
 * README start command and by the tests. It answers the 86 endpoints of APIMethodService (form POST, field
 * "param" = JSON of the request DTO) under /api/, the multipart FileUpload (files kept in memory and served back
 * under GET /files/<name>), and the legacy /yuesaoClient/... paths of the Java screens (BaseResult shape).
 * State lives in memory, seeded from seed.json (classpath resource "backend/seed.json", else the file beside
 * this source). It listens on 127.0.0.1 only.
 *
 * Answers: {code, msg, version, timestamp, data}; code 0, 10001 for an unknown non-empty token on an endpoint that
 * needs a login, 10002 when such an endpoint gets no token, 2xxxx/3xxxx with a message for a bad request.
 * SMS codes are printed to System.out (and readable with smsCode(mobile)). Payment starts answer a payment request
 * and leave the order unpaid. Seed users: 13800000001 (id 1001, has a finished order, a baby and an address),
 * 13800000002 (id 1002, a partner) and 13800000010 (id 1003, her fan, with orders paid in part or in full);
 * legacy password login: 123456. Coupon codes to exchange: WELCOME100, VIP200.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final ZoneId ZONE = ZoneOffset.ofHours(8);
    private static final long DAY = 86400L;
    /** Endpoints that answer without a login. All others need a known token. */
    private static final Set<String> PUBLIC = new HashSet<>(List.of(
            "SmsLoginUser", "SmsCheckUser", "UserLoginInfo", "BannerList", "ConfigWeb", "AdvertBook", "ArticleCategoryList",
            "ArticleNiceList", "ArticleList", "ArticleSearch", "VideoListCourse", "VideoView", "VideoCommentList", "VideoShare",
            "ConfigCity", "ConfigUnionCity", "CorpList", "HuaiyunBaby", "KefuContactList", "ConfigYuesaoOnwork", "ConfigProduct",
            "ConfigReorder", "ShareRule", "AppShare", "YuesaoIndex", "YuesaoTopList", "YuesaoView", "SkillerYuyingIndex",
            "SkillerYuyingView", "YuesaoShowList", "GuangzhouComment", "YuesaoVideo", "YuesaoCommentList", "YuesaoHome",
            "SkillerYuyingSchedule", "YuesaoSchedule", "YuyingSchedulePie", "YuesaoSchedulePie", "LbsList", "ServiceGoodsList",
            "ServiceGoodsInfo", "CorpGroup", "ConfigCorp", "OrderShare", "NursingToolsAttr"));

    /** A childcare order's platform fee (share of the service fee) and insurance. */
    private static final BigDecimal YUYING_FEE_RATE = new BigDecimal("0.05"), YUYING_INSURANCE = new BigDecimal("100");
    /** A partner's bonus: this share of each paid order of her fans. */
    private static final BigDecimal PARTNER_RATE = new BigDecimal("0.03");

    private final HttpServer http;
    private final JsonObject seed;
    private final long today = LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond();
    private final Random random = new Random();
    private long nextId = 10000;

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JsonObject> workers = new ArrayList<>(), comments = new ArrayList<>(), articles = new ArrayList<>(),
            orders = new ArrayList<>(), addresses = new ArrayList<>(), favs = new ArrayList<>(), userCoupons = new ArrayList<>(),
            babies = new ArrayList<>(), records = new ArrayList<>(), books = new ArrayList<>(), videoComments = new ArrayList<>(),
            articleFavs = new ArrayList<>(), suggestions = new ArrayList<>();
    /** The app's area table (res/raw/location.db): code, parent (belong_code, 0 for a province) and name. */
    private final List<JsonObject> geo = new ArrayList<>();
    private final Set<String> confirmed = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    // ------------------------------------------------------------------ public API

    /** Starts a server on 127.0.0.1 on a free port. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's BaseUrlKey preference. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for this phone (also printed to System.out), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start();
        System.out.println("backend stand-in listening: " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ set-up

    private BackendServer() throws IOException {
        seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("firsttime", 0);
            users.put(lng(u, "id"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("workers")) workers.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("articles")) articles.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("create_at", secs(str(c, "create_at")));
            comments.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("addresses")) addresses.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("babies")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("birthday", secs(str(b, "birthday")));
            babies.add(b);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject s = e.getAsJsonObject();
            long start = s.has("schedule_day") ? today + lng(s, "schedule_day") * DAY : secs(str(s, "schedule_date"));
            JsonObject o = newOrder(lng(s, "user_id"), integer(s, "service_item"), worker(lng(s, "caregiver_id")), s.has("title") ? str(s, "title") : null,
                    dbl(s, "service_days"), integer(s, "num"), start, address(lng(s, "user_id"), lng(s, "address_id")), "", null);
            if (integer(s, "service_item") == 3) addYuyingFees(o);
            o.addProperty("coupon_momey", money(dec(s, "coupon")));
            o.addProperty("total_money", money(dec(o, "total_money").subtract(dec(s, "coupon"))));
            o.addProperty("process", integer(s, "process"));
            o.addProperty("status", integer(s, "status"));
            o.addProperty("create_at", secs(str(s, "create_at")));
            o.addProperty("months_paid", integer(s, "months_paid"));
            JsonArray extra = new JsonArray();
            for (JsonElement f : arr(s, "extra"))
                extra.add(o("id", ++nextId, "title", str(f.getAsJsonObject(), "title"), "desc", str(f.getAsJsonObject(), "desc"),
                        "total_money", str(f.getAsJsonObject(), "money"), "status", 1));
            if (extra.size() > 0) o.add("extra", extra);
            o.addProperty("pay_money", money(seedPaid(o)));
            if (lng(s, "id") != 0) o.addProperty("id", lng(s, "id"));
        }
        for (JsonObject u : users.values()) for (JsonElement c : seed.getAsJsonArray("coupons"))
            if (c.getAsJsonObject().get("first").getAsBoolean()) addCoupon(lng(u, "id"), c.getAsJsonObject());
        // the driver itself, not DriverManager, which hides drivers of other class loaders (each Robolectric sandbox has its own)
        try (java.sql.Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite::resource:backend/location.db", new java.util.Properties());
             java.sql.ResultSet r = db.createStatement().executeQuery("SELECT city_code, belong_code, city_name FROM city ORDER BY city_code")) {
            while (r.next()) geo.add(o("code", r.getLong(1), "parent", r.getLong(2), "name", r.getString(3)));
        } catch (java.sql.SQLException e) {
            throw new IOException("area table", e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/seed.json");
        byte[] bytes;
        if (in != null) {
            try (InputStream s = in) {
                bytes = s.readAllBytes();
            }
        } else {
            Path p = Paths.get("stubs/server/backend/seed.json");
            if (!Files.exists(p)) p = Paths.get("seed.json");
            bytes = Files.readAllBytes(p);
        }
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ------------------------------------------------------------------ HTTP

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            if (type.startsWith("multipart/")) parseMultipart(body, type, params, uploads);
            else parseQuery(new String(body, StandardCharsets.UTF_8), params);
            String host = "http://127.0.0.1:" + port();
            String answer;
            synchronized (this) {
                int legacy = path.indexOf("/yuesaoClient/");
                if (legacy >= 0) answer = legacy(path.substring(legacy + 14), params, uploads, host);
                else answer = api(path, params, uploads, host);
            }
            send(ex, 200, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = files.get(name);
        }
        if (b == null && name.startsWith("img_")) b = PLACEHOLDER_PNG;
        if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, name.endsWith(".mp4") ? "video/mp4" : "image/png", b);
    }

    /** A 1x1 grey PNG for the seed pictures. */
    private static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPYvXs3AARmAjKtwk2xAAAAAElFTkSuQmCC");

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> uploads) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerParam(head, "name"), filename = headerParam(head, "filename");
            if (filename != null) {
                params.put(name, filename);
                uploads.put(filename.isEmpty() ? name : filename, content);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String part : head.split("[;\r\n]")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private String storeUpload(Map<String, byte[]> uploads) {
        if (uploads.isEmpty()) throw new ApiError(40001, "没有上传文件");
        Map.Entry<String, byte[]> f = uploads.entrySet().iterator().next();
        String ext = f.getKey().contains(".") ? f.getKey().substring(f.getKey().lastIndexOf('.')) : ".png";
        String name = "up_" + (++nextId) + ext.replaceAll("[^.A-Za-z0-9]", "");
        files.put(name, f.getValue());
        return "files/" + name;
    }

    /** A kept upload (a path relative to this server, as FileUpload answers it) as the address that screens load. */
    private static String url(String host, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : host + "/" + path;
    }

    private static JsonArray urls(String host, JsonArray paths) {
        JsonArray a = new JsonArray();
        for (JsonElement e : paths) a.add(e.isJsonNull() ? e : new JsonPrimitive(url(host, e.getAsString())));
        return a;
    }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof BigDecimal) return new JsonPrimitive(money((BigDecimal) v));
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** Builds an object from key, value pairs. */
    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    private static JsonElement get(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String str(JsonObject j, String k) {
        JsonElement e = get(j, k);
        return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long lng(JsonObject j, String k) {
        try {
            JsonElement e = get(j, k);
            return e == null || e.getAsString().isEmpty() ? 0 : new BigDecimal(e.getAsString()).longValue();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    private static int integer(JsonObject j, String k) {
        return (int) lng(j, k);
    }

    private static double dbl(JsonObject j, String k) {
        try {
            JsonElement e = get(j, k);
            return e == null || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    private static BigDecimal dec(JsonObject j, String k) {
        String s = str(j, k);
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "yyyy-MM-dd" (UTC+8) to epoch seconds; empty gives 0. */
    private static long secs(String ymd) {
        if (ymd == null || ymd.isEmpty()) return 0;
        if (ymd.matches("\\d+")) return Long.parseLong(ymd);
        return LocalDate.parse(ymd.substring(0, 10)).atStartOfDay(ZONE).toEpochSecond();
    }

    private static String ymd(long secs) {
        return Instant.ofEpochSecond(secs).atZone(ZONE).toLocalDate().toString();
    }

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject page(JsonObject req, List<? extends JsonElement> all) {
        int size = Math.max(1, integer(req, "size") == 0 ? 15 : integer(req, "size"));
        int page = Math.max(1, integer(req, "page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) data.add(all.get(i));
        return o("page", page, "size", size, "total", all.size(), "data", data);
    }

    private static <T> List<T> filter(Collection<T> in, Predicate<T> p) {
        return in.stream().filter(p).collect(Collectors.toList());
    }

    private static JsonArray arr(JsonObject j, String k) {
        JsonElement e = get(j, k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private String img(String host, String what, Object id) {
        return host + "/files/img_" + what + "_" + id + ".png";
    }

    // ------------------------------------------------------------------ store helpers

    private JsonObject worker(long id) {
        for (JsonObject w : workers) if (lng(w, "id") == id) return w;
        return null;
    }

    private JsonObject needWorker(long id) {
        JsonObject w = worker(id);
        if (w == null) throw new ApiError(30001, "服务人员不存在");
        return w;
    }

    private JsonObject address(long user, long id) {
        for (JsonObject a : addresses) if (lng(a, "id") == id && lng(a, "user_id") == user) return a;
        return null;
    }

    private JsonObject order(long user, long id) {
        for (JsonObject o : orders) if (lng(o, "id") == id && (user == 0 || lng(o, "user_id") == user)) return o;
        throw new ApiError(30002, "订单不存在");
    }

    private JsonObject city(long code) {
        for (JsonElement c : seed.getAsJsonArray("cities")) if (lng(c.getAsJsonObject(), "code") == code) return c.getAsJsonObject();
        return seed.getAsJsonArray("cities").get(0).getAsJsonObject();
    }

    /** The city whose home and lists a request gets: its citycode, else its franchise's (_corp_id). */
    private long corpCity(JsonObject req) {
        return lng(req, "citycode") > 0 ? lng(req, "citycode") : lng(corp(lng(req, "_corp_id")), "code");
    }

    /** Seed entries without a "corp" are shown in every franchise. */
    private static boolean ofCorp(JsonObject x, JsonObject req) {
        return !x.has("corp") || lng(x, "corp") == lng(req, "_corp_id");
    }

    private JsonObject corp(long id) {
        for (JsonElement c : seed.getAsJsonArray("corps")) if (lng(c.getAsJsonObject(), "id") == id) return c.getAsJsonObject();
        return seed.getAsJsonArray("corps").get(0).getAsJsonObject();
    }

    private JsonObject product(int level) {
        for (JsonElement p : seed.getAsJsonArray("products")) if (integer(p.getAsJsonObject(), "level_id") == level) return p.getAsJsonObject();
        return seed.getAsJsonArray("products").get(0).getAsJsonObject();
    }

    private JsonObject goods(long id, String rename) {
        for (JsonElement g : seed.getAsJsonArray("goods")) {
            JsonObject j = g.getAsJsonObject();
            if (lng(j, "id") == id || (rename != null && rename.equals(str(j, "rename")))) return j;
        }
        throw new ApiError(30003, "服务不存在");
    }

    /** Busy ranges [from, to) in epoch seconds: the seeded ones plus the live orders of this worker. */
    private List<long[]> busy(JsonObject w) {
        List<long[]> list = new ArrayList<>();
        for (JsonElement r : arr(w, "schedule")) {
            JsonArray a = r.getAsJsonArray();
            list.add(new long[]{today + a.get(0).getAsLong() * DAY, today + a.get(1).getAsLong() * DAY});
        }
        for (JsonObject o : orders)
            if (lng(o, "caregiver_id") == lng(w, "id") && integer(o, "service_item") != 99 && integer(o, "process") < 4)
                list.add(new long[]{lng(o, "schedule_date"), lng(o, "schedule_date") + Math.round(dbl(o, "product_days") * DAY)});
        return list;
    }

    private float score(JsonObject w) {
        List<JsonObject> cs = filter(comments, c -> lng(c, "worker_id") == lng(w, "id"));
        if (cs.isEmpty()) return 5f;
        return (float) (Math.round(cs.stream().mapToDouble(c -> dbl(c, "score")).average().orElse(5) * 10) / 10.0);
    }

    private int served(JsonObject w) {
        return 20 + (int) (lng(w, "id") * 7 % 30) + (int) orders.stream().filter(o -> lng(o, "caregiver_id") == lng(w, "id")).count();
    }

    private JsonObject yueSao(JsonObject w, String host) {
        return o("id", lng(w, "id"), "citycode", lng(w, "citycode"), "nickname", str(w, "nickname"), "name", str(w, "name"),
                "level", integer(w, "level"), "care_type", str(w, "care_type"), "headphoto", img(host, "w", lng(w, "id")),
                "icon", img(host, "level", integer(w, "level")), "desc", str(w, "desc"), "recommend", str(w, "recommend"),
                "price", str(w, "price"), "price_corp", str(w, "price_corp"), "service", served(w), "is_credit", 1,
                "comment_score", score(w), "score_comment", score(w), "corp_info_id", 0);
    }

    private JsonObject caregiver(JsonObject w, String host) {
        if (w == null) return o("id", 0, "name", "", "phone", "", "level", 0, "care_type", "", "is_credit", 0, "icon", "");
        return o("id", lng(w, "id"), "name", str(w, "name"), "phone", str(w, "phone"), "level", integer(w, "level"),
                "care_type", str(w, "care_type"), "is_credit", 1, "icon", img(host, "w", lng(w, "id")));
    }

    private JsonObject userOf(String token) {
        Long id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) if (mobile.equals(str(u, "mobile"))) return u;
        return null;
    }

    private JsonObject newUser(String mobile) {
        long id = users.keySet().stream().mapToLong(Long::longValue).max().orElse(1000) + 1;
        JsonObject u = o("id", id, "mobile", mobile, "password", "", "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "predict_day", "", "gender", 0, "role", 1, "create_at", ymd(now()), "firsttime", 1);
        users.put(id, u);
        for (JsonElement c : seed.getAsJsonArray("coupons"))
            if (c.getAsJsonObject().get("first").getAsBoolean()) addCoupon(id, c.getAsJsonObject());
        return u;
    }

    private JsonObject addCoupon(long user, JsonObject tpl) {
        JsonObject c = o("id", ++nextId, "user_id", user, "code", str(tpl, "code"), "title", str(tpl, "title"), "notes", str(tpl, "notes"),
                "money", str(tpl, "money"), "start_time", now(), "end_time", today + (integer(tpl, "days") + 1) * DAY, "status", 1);
        userCoupons.add(c);
        return c;
    }

    /** 1 unused, 0 used, -1 expired. */
    private int couponState(JsonObject c) {
        if (integer(c, "status") == 0) return 0;
        return lng(c, "end_time") < now() ? -1 : 1;
    }

    private List<JsonObject> usable(long user) {
        return filter(userCoupons, c -> lng(c, "user_id") == user && couponState(c) == 1);
    }

    private JsonArray priceCoupons(long user) {
        JsonArray a = new JsonArray();
        for (JsonObject c : usable(user))
            a.add(o("id", lng(c, "id"), "start_time", lng(c, "start_time"), "end_time", lng(c, "end_time"), "money", str(c, "money")));
        return a;
    }

    private JsonObject couponItem(JsonObject c) {
        return o("id", lng(c, "id"), "end_time", lng(c, "end_time"), "money", str(c, "money"),
                "coupon_info", o("title", str(c, "title"), "notes", str(c, "notes")), "status", couponState(c), "coupon_service_group", List.of(1, 2, 3));
    }

    /** Price of a nurse: her price is for 26 days, twins cost 30 % more. Of a level when no nurse is named: days times its day price, two_price with twins. */
    private BigDecimal price(JsonObject w, int level, double days, int num) {
        if (w == null) return dec(product(level), num > 1 ? "two_price" : "one_price").multiply(BigDecimal.valueOf(days)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal p = dec(w, "price").multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(26), 2, RoundingMode.HALF_UP);
        if (num > 1) p = p.multiply(new BigDecimal("1.3"));
        return p.setScale(2, RoundingMode.HALF_UP);
    }

    /** A day count as the titles show it: 13, 13.5. */
    private static String dayText(double days) {
        return BigDecimal.valueOf(days).stripTrailingZeros().toPlainString();
    }

    private BigDecimal goodsPrice(JsonObject g, String attrIds) {
        BigDecimal p = dec(g, "price");
        Set<String> ids = new HashSet<>(List.of(attrIds.split(",")));
        for (JsonElement a : arr(g, "attribute"))
            for (JsonElement v : arr(a.getAsJsonObject(), "values"))
                if (ids.contains(str(v.getAsJsonObject(), "attr_id"))) p = p.add(dec(v.getAsJsonObject(), "price"));
        return p;
    }

    /** The chosen values' labels, which the goods order screens show as 套餐类型. */
    private String goodsLabels(JsonObject g, String attrIds) {
        List<String> l = new ArrayList<>(), ids = List.of(attrIds.split(","));
        for (JsonElement a : arr(g, "attribute"))
            for (JsonElement v : arr(a.getAsJsonObject(), "values"))
                if (ids.contains(str(v.getAsJsonObject(), "attr_id"))) l.add(str(v.getAsJsonObject(), "label"));
        return String.join(" ", l);
    }

    private BigDecimal useCoupon(long user, long couponId, BigDecimal total, long order) {
        if (couponId == 0) return BigDecimal.ZERO;
        for (JsonObject c : usable(user))
            if (lng(c, "id") == couponId) {
                c.addProperty("status", 0);
                c.addProperty("used_by", order);
                return dec(c, "money").min(total);
            }
        throw new ApiError(30004, "优惠券不可用");
    }

    private JsonObject newOrder(long user, int item, JsonObject w, String title, double days, int num, long start, JsonObject addr,
                                String remark, BigDecimal total) {
        if (title == null) title = w == null ? "" : (item == 3 ? "育婴师" : "月嫂") + "服务 " + dayText(days) + "天";
        if (total == null) total = price(w, w == null ? 1 : integer(w, "level"), days, num);
        long id = ++nextId;
        JsonObject o = o("id", id, "order_no", "JJ" + ymd(now()).replace("-", "") + id, "user_id", user, "service_item", item,
                "caregiver_id", w == null ? 0 : lng(w, "id"), "citycode", w == null ? 103212 : lng(w, "citycode"), "title", title, "product_days", days, "num", Math.max(1, num),
                "total_money", money(total), "coupon_momey", "0.00", "pay_money", "0.00", "status", 1, "process", 0,
                "create_at", now(), "schedule_date", start == 0 ? today + 7 * DAY : start, "remark", remark == null ? "" : remark,
                "attribute", "", "product_name", title, "group_id", 1, "product_id", 1, "level", w == null ? 1 : integer(w, "level"),
                "phone", addr == null ? "" : str(addr, "mobile"), "username", addr == null ? "" : str(addr, "nickname"),
                "address", addr == null ? "" : str(addr, "address"), "province", addr == null ? 0 : integer(addr, "provice"),
                "city", addr == null ? 0 : integer(addr, "city"), "area", addr == null ? 0 : integer(addr, "town"));
        orders.add(0, o);
        return o;
    }

    /** A childcare order also bears the platform fee and the insurance, as OrderPriceYuying quotes them. */
    private static void addYuyingFees(JsonObject o) {
        BigDecimal sum = dec(o, "total_money"), fee = sum.multiply(YUYING_FEE_RATE), ins = YUYING_INSURANCE;
        o.addProperty("group_id", 2);
        o.addProperty("charge_fee", money(fee));
        o.addProperty("charge_insurance", money(ins));
        o.addProperty("total_money", money(sum.add(fee).add(ins)));
    }

    /** A fifth of a nurse order's amount (after the coupon). */
    private static BigDecimal deposit(BigDecimal total) {
        return total.multiply(new BigDecimal("0.2")).setScale(2, RoundingMode.HALF_UP);
    }

    /** A childcare order's salary by 30-day months: its service fee shared out, the last month taking the rest. */
    private static List<BigDecimal> salaryMonths(JsonObject x) {
        BigDecimal fee = dec(x, "total_money").add(dec(x, "coupon_momey")).subtract(dec(x, "charge_fee")).subtract(dec(x, "charge_insurance"));
        int months = (int) Math.ceil(Math.max(1, dbl(x, "product_days")) / 30.0);
        BigDecimal per = fee.divide(BigDecimal.valueOf(months), 2, RoundingMode.HALF_UP);
        List<BigDecimal> l = new ArrayList<>();
        for (int i = 1; i < months; i++) l.add(per);
        l.add(fee.subtract(per.multiply(BigDecimal.valueOf(months - 1))));
        return l;
    }

    /** What a seed order has paid in its state: all of it (status 3), else (2) a nurse order's deposit, or a childcare order's fee, insurance and paid months. */
    private static BigDecimal seedPaid(JsonObject x) {
        if (integer(x, "status") == 3) return dec(x, "total_money");
        if (integer(x, "status") != 2) return BigDecimal.ZERO;
        if (!x.has("charge_fee")) return deposit(dec(x, "total_money"));
        BigDecimal p = dec(x, "charge_fee").subtract(dec(x, "coupon_momey")).add(dec(x, "charge_insurance"));
        for (BigDecimal m : salaryMonths(x).subList(0, integer(x, "months_paid"))) p = p.add(m);
        return p;
    }

    // ------------------------------------------------------------------ the Kotlin program's API

    private String api(String path, Map<String, String> params, Map<String, byte[]> uploads, String host) {
        JsonObject env;
        try {
            env = o("code", 0, "msg", "success", "version", "4.11", "timestamp", now(), "data", call(path, params, uploads, host));
        } catch (ApiError e) {
            env = o("code", e.code, "msg", e.getMessage(), "version", "4.11", "timestamp", now(), "data", new JsonObject());
        }
        return GSON.toJson(env);
    }

    private JsonElement call(String path, Map<String, String> params, Map<String, byte[]> uploads, String host) {
        JsonObject req;
        String p = params.get("param");
        req = p == null || p.isEmpty() ? new JsonObject() : JsonParser.parseString(p).getAsJsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) if (!e.getKey().equals("param") && !req.has(e.getKey())) req.addProperty(e.getKey(), e.getValue());
        String name = path.replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty() || name.equals("api") || !uploads.isEmpty()) name = str(req, "methodName");
        if (name.isEmpty() && !uploads.isEmpty()) name = "FileUpload";
        String token = str(req, "token");
        JsonObject user = userOf(token);
        if (!token.isEmpty() && user == null && !PUBLIC.contains(name)) throw new ApiError(10001, "登录已过期，请重新登录");
        if (user == null && !PUBLIC.contains(name)) throw new ApiError(10002, "请先登录");
        long uid = user == null ? 0 : lng(user, "id");
        switch (name) {
            case "FileUpload":
                return o("path", storeUpload(uploads));
            case "SmsLoginUser": {
                String mobile = str(req, "mobile");
                if (!mobile.matches("1\\d{10}")) throw new ApiError(20001, "手机号格式不正确");
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(mobile, code);
                System.out.println("[backend] SMS code for " + mobile + ": " + code);
                return new JsonObject();
            }
            case "SmsCheckUser": {
                String mobile = str(req, "mobile"), code = smsCodes.get(mobile);
                if (code == null || !code.equals(str(req, "code"))) throw new ApiError(20002, "验证码错误");
                smsCodes.remove(mobile);
                JsonObject u = userByMobile(mobile);
                if (u == null) u = newUser(mobile);
                else u.addProperty("firsttime", 0);
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, lng(u, "id"));
                JsonObject r = login(u, host);
                r.addProperty("token", t);
                r.addProperty("firsttime", integer(u, "firsttime"));
                u.addProperty("firsttime", 0);
                return r;
            }
            case "UserLoginInfo": {
                if (user == null) return new JsonObject();
                JsonObject r = login(user, host);
                r.addProperty("headphoto", str(user, "headphoto")); // as kept
                return r;
            }
            case "UserInfoUpdate": {
                if (!str(req, "nickname").isEmpty()) user.addProperty("nickname", str(req, "nickname"));
                if (!str(req, "headphoto").isEmpty()) user.addProperty("headphoto", str(req, "headphoto"));
                if (lng(req, "predict_day") > 0) user.addProperty("predict_day", ymd(lng(req, "predict_day")));
                if (integer(req, "gender") > 0) user.addProperty("gender", integer(req, "gender"));
                return o("id", uid);
            }
            case "BannerList": {
                int pos = integer(req, "position");
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement b : seed.getAsJsonArray("banners"))
                    if ((pos == 0 || integer(b.getAsJsonObject(), "position") == pos) && ofCorp(b.getAsJsonObject(), req)) l.add(banner(b.getAsJsonObject(), host));
                return page(req, l);
            }
            case "ConfigWeb": {
                JsonObject c = seed.getAsJsonObject("config");
                return o("contact", str(c, "contact"), "awt_kefu", str(c, "awt_kefu"), "chat_link", str(c, "chat_link"));
            }
            case "AdvertBook": {
                if (str(req, "phone").isEmpty()) throw new ApiError(20003, "请填写联系电话");
                JsonObject b = req.deepCopy();
                b.addProperty("id", ++nextId);
                b.addProperty("user_id", uid);
                books.add(b);
                return new JsonObject();
            }
            case "ArticleCategoryList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    l.add(o("id", lng(c, "id"), "title", str(c, "title"), "image", img(host, "cat", lng(c, "id")), "desp", str(c, "desp"),
                            "list_no", str(c, "id"), "create_at", secs("2026-01-01")));
                }
                return page(req, l);
            }
            case "ArticleNiceList":
                return page(req, articleList(a -> a.get("nice").getAsBoolean(), host));
            case "ArticleList": {
                long cat = lng(req, "category_id");
                return page(req, articleList(a -> cat <= 0 || lng(a, "category_id") == cat, host));
            }
            case "ArticleSearch": {
                String k = str(req, "keyword");
                // answered as ArticleListResponse items, as the app reads them
                return page(req, articleList(a -> str(a, "title").contains(k) || str(a, "keyword").contains(k), host));
            }
            case "VideoListCourse": {
                long cat = lng(req, "category_id");
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("videos")) {
                    JsonObject v = e.getAsJsonObject();
                    if (cat <= 0 || lng(v, "category_id") == cat)
                        l.add(o("id", lng(v, "id"), "title", str(v, "title"), "desp", str(v, "desp"), "video_length", integer(v, "video_length"),
                                "image", img(host, "v", lng(v, "id")), "video_category_title", str(v, "category_title")));
                }
                return page(req, l);
            }
            case "VideoView": {
                JsonObject v = video(lng(req, "video_id"));
                long id = lng(v, "id");
                return o("id", id, "title", str(v, "title"), "video_length", integer(v, "video_length"), "image", img(host, "v", id),
                        "video", host + "/files/video_" + id + ".mp4", "video_category_id", lng(v, "category_id"), "status", 1,
                        "desp", str(v, "desp"), "video_category_title", str(v, "category_title"),
                        "count_comment", filter(videoComments, c -> lng(c, "video_course_id") == id).size());
            }
            case "VideoCommentAdd": {
                if (str(req, "content").trim().isEmpty()) throw new ApiError(20004, "请输入评论内容");
                videoComments.add(0, o("id", ++nextId, "video_course_id", lng(req, "video_course_id"), "content", str(req, "content"),
                        "user_id", uid, "create_at", now(), "nickname", str(user, "nickname"), "headphoto", url(host, str(user, "headphoto"))));
                return new JsonObject();
            }
            case "VideoCommentList": {
                long id = lng(req, "video_course_id");
                return page(req, filter(videoComments, c -> lng(c, "video_course_id") == id));
            }
            case "VideoShare":
                return share(str(video(lng(req, "video_id")), "title"), "video/" + lng(req, "video_id"), host);
            case "AppShare":
                return share(str(needWorker(lng(req, "yuesao_id")), "nickname") + " - 家家月嫂", "yuesao/" + lng(req, "yuesao_id"), host);
            case "OrderShare":
                return share("我在家家月嫂预约了服务", "order/" + lng(req, "order_id"), host);
            case "ShareRule":
                return share("邀请好友得优惠券", "share_rule", host);
            case "ConfigCity": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("cities")) {
                    JsonObject c = e.getAsJsonObject();
                    a.add(o("code", lng(c, "code"), "city", str(c, "city"), "province", o("code", lng(c, "province"), "city", str(c, "province_name"))));
                }
                return o("data", a);
            }
            case "ConfigUnionCity": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("cities")) {
                    JsonObject c = e.getAsJsonObject();
                    a.add(o("code", lng(c, "code"), "union_city", lng(c, "union_city"), "city", str(c, "city")));
                }
                return o("data", a);
            }
            case "CorpList": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("corps")) {
                    JsonObject c = e.getAsJsonObject();
                    a.add(o("code", lng(c, "code"), "corp_id", lng(c, "id"), "status", 1, "title", str(c, "title"), "host", str(c, "host"), "city", str(c, "city")));
                }
                return o("data", a);
            }
            case "ConfigCorp": {
                JsonObject c = corp(lng(req, "corp_id") == 0 ? lng(req, "_corp_id") : lng(req, "corp_id"));
                return o("title", str(c, "title"), "corp_id", lng(c, "id"), "contact", str(c, "contact"), "contact_xue", str(c, "contact"),
                        "awt_kefu", str(seed.getAsJsonObject("config"), "awt_kefu"), "logo_width", "", "chat_link", str(seed.getAsJsonObject("config"), "chat_link"));
            }
            case "CorpGroup": {
                JsonArray groups = new JsonArray();
                int sort = 0;
                for (JsonElement e : seed.getAsJsonArray("corps")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject child = o("city", str(c, "city"), "citycode", str(c, "code"), "id", str(c, "id"), "sort_by", sort,
                            "title", str(c, "title"), "title_jiajia", str(c, "title_jiajia"), "city_Group", str(c, "city"));
                    groups.add(o("city", str(c, "city"), "citycode", str(c, "code"), "sort_by", sort++, "list", List.of(child)));
                }
                return o("corp_group", groups);
            }
            case "LbsList": {
                double lat = dbl(req, "latitude"), lng = dbl(req, "longitude");
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("corps")) {
                    JsonObject c = e.getAsJsonObject();
                    double km = Math.hypot(dbl(c, "lat") - lat, (dbl(c, "lng") - lng) * Math.cos(Math.toRadians(lat))) * 111;
                    l.add(o("corp_id", str(c, "id"), "distance", String.format(Locale.ROOT, "%.1f", km), "title", str(c, "title"), "title_min", str(c, "title_jiajia")));
                }
                l.sort(Comparator.comparingDouble(x -> Double.parseDouble(str(x, "distance"))));
                return o("lbs", l);
            }
            case "CouponList": {
                int type = integer(req, "type");
                return page(req, filter(userCoupons, c -> lng(c, "user_id") == uid && couponState(c) == type).stream()
                        .map(this::couponItem).collect(Collectors.toList()));
            }
            case "CouponPwChange": {
                String code = str(req, "code").trim();
                for (JsonElement e : seed.getAsJsonArray("coupons")) {
                    JsonObject t = e.getAsJsonObject();
                    if (str(t, "code").equalsIgnoreCase(code)) {
                        if (userCoupons.stream().anyMatch(c -> lng(c, "user_id") == uid && str(c, "code").equals(str(t, "code"))))
                            throw new ApiError(20006, "该兑换码已使用");
                        addCoupon(uid, t);
                        return new JsonObject();
                    }
                }
                throw new ApiError(20005, "兑换码无效");
            }
            case "CouponUserActive": {
                JsonArray a = new JsonArray();
                usable(uid).stream().sorted(Comparator.comparing(c -> dec((JsonObject) c, "money")).reversed()).forEach(c -> a.add(couponItem(c)));
                return o("CouponUserActive", a);
            }
            case "CouponFirsttime":
                return o("coupon_first", usable(uid).stream().map(this::couponItem).collect(Collectors.toList()));
            case "KefuContactList": {
                JsonObject c = corp(lng(req, "_corp_id"));
                // weixin: the address of the WeChat QR image, which KeFuDialog shows
                return o("kefu_list", List.of(o("phone", str(c, "contact"), "admin_id", "1", "weixin", img(host, "qrcode", lng(c, "id")),
                        "weixin_group", "", "link", "")));
            }
            case "ConfigYuesaoOnwork": {
                JsonArray provinces = new JsonArray();
                Set<Long> seen = new HashSet<>();
                for (JsonElement e : seed.getAsJsonArray("cities")) {
                    JsonObject c = e.getAsJsonObject();
                    if (seen.add(lng(c, "province"))) provinces.add(o("code", lng(c, "province"), "city_name", str(c, "province_name")));
                }
                return o("level_yuesao", seed.get("levels_yuesao"), "level_skiller_yuying", seed.get("levels_yuying"),
                        "province_yuesao", provinces, "province_skiller_yuying", provinces, "service_day", seed.getAsJsonObject("config").get("service_day"));
            }
            case "ConfigProduct": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("products")) {
                    JsonObject pr = e.getAsJsonObject();
                    a.add(o("one_price", str(pr, "one_price"), "two_price", str(pr, "two_price"), "level_id", integer(pr, "level_id")));
                }
                return o("products", a);
            }
            case "ConfigReorder":
                return o("service_days", seed.getAsJsonObject("config").get("reorder_days"));
            case "HuaiyunBaby": {
                int day = Math.max(1, Math.min(280, integer(req, "day_count")));
                int week = day / 7;
                return o("expect_baby_day", 280 - day, "pic", img(host, "fetus", week), "height_boy", String.format(Locale.ROOT, "%.1f", Math.max(0.1, week * 1.3)),
                        "weight_boy", String.valueOf(Math.max(1, week * week * 2)), "video_thumb", img(host, "v", 1), "video_play", host + "/files/video_1.mp4",
                        "tips_lists", List.of(o("title", "第" + (week + 1) + "周", "des", "宝宝在快速发育", "content", "注意均衡饮食，适量运动。", "pic", img(host, "tip", week))),
                        "nutritions_lists", List.of(o("content", "多吃富含叶酸和蛋白质的食物。", "pic", img(host, "food", week))));
            }
            case "YuesaoHome":
                return home(req, uid, host);
            case "YuesaoTopList": {
                List<JsonObject> l = new ArrayList<>();
                int i = 0;
                long city = corpCity(req);
                for (JsonObject w : filter(workers, w -> integer(w, "role") == 1 && lng(w, "citycode") == city)) {
                    JsonObject c = city(lng(w, "citycode"));
                    l.add(o("id", ++i, "yuesao_id", lng(w, "id"), "reason", str(w, "desc"), "list_order", i,
                            "info_yuesao", o("id", lng(w, "id"), "level", integer(w, "level"), "province", lng(w, "province"), "nickname", str(w, "nickname"),
                                    "headphoto", img(host, "w", lng(w, "id")), "desc", str(w, "desc"), "info_province", o("city_name", str(c, "province_name")))));
                }
                return page(req, l);
            }
            case "YuesaoIndex":
                return workerList(req, 1, host);
            case "SkillerYuyingIndex":
                return workerList(req, 2, host);
            case "YuesaoView":
                return detail(needWorker(lng(req, "yuesao_id")), uid, 1, host);
            case "SkillerYuyingView":
                return detail(needWorker(lng(req, "skiller_id")), uid, 2, host);
            case "YuesaoShowList": {
                long id = lng(req, "yuesao_id");
                List<JsonObject> l = new ArrayList<>();
                for (int i = 1; i <= 4; i++) l.add(o("url", img(host, "show" + id, i)));
                return page(req, l);
            }
            case "YuesaoVideo": {
                long id = lng(req, "yuesao_id");
                return o("list", List.of(o("title", str(needWorker(id), "nickname") + "的自我介绍", "image", img(host, "wv", id),
                        "video", host + "/files/video_w" + id + ".mp4")));
            }
            case "YuesaoCommentList":
                return commentList(req, host);
            case "GuangzhouComment": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : comments) {
                    JsonObject w = worker(lng(c, "worker_id"));
                    l.add(o("id", lng(c, "id"), "yuesao_id", lng(c, "worker_id"), "user_id", lng(c, "user_id"), "content", str(c, "content"),
                            "score", dbl(c, "score"), "create_at", lng(c, "create_at"), "product_days", str(c, "product_days"), "username", str(c, "username"),
                            "image", arr(c, "image"), "nickname", w == null ? "" : str(w, "nickname"), "headphoto", w == null ? "" : img(host, "w", lng(w, "id")),
                            "caregiver", w == null ? null : o("nickname", str(w, "nickname"), "headphoto", img(host, "w", lng(w, "id")))));
                }
                return page(req, l);
            }
            case "YuesaoCommentInsert": {
                JsonObject w = needWorker(lng(req, "yuesao_id"));
                if (str(req, "content").trim().isEmpty()) throw new ApiError(20004, "请输入评价内容");
                JsonObject ord = lng(req, "order_id") == 0 ? null : order(uid, lng(req, "order_id"));
                comments.add(0, o("id", ++nextId, "worker_id", lng(w, "id"), "role", integer(w, "role"), "user_id", uid, "username", str(user, "nickname"),
                        "content", str(req, "content"), "score", Math.max(1, Math.min(5, integer(req, "score"))), "create_at", now(),
                        "product_days", ord == null ? "" : String.valueOf((int) dbl(ord, "product_days")), "image", urls(host, arr(req, "image")),
                        "score_extend", str(req, "score_extend")));
                if (ord != null && integer(ord, "process") == 4) ord.addProperty("process", 5);
                return new JsonObject();
            }
            case "YuesaoSchedule":
            case "SkillerYuyingSchedule": {
                JsonObject w = needWorker(lng(req, name.equals("YuesaoSchedule") ? "yuesao_id" : "skiller_id"));
                JsonArray a = new JsonArray();
                for (long[] r : busy(w)) a.add(o("start_time", r[0], "end_time", r[1]));
                return o("schedule", a);
            }
            case "YuesaoSchedulePie":
            case "YuyingSchedulePie":
                return pie(needWorker(lng(req, name.equals("YuesaoSchedulePie") ? "yuesao_id" : "skiller_id")));
            case "YuesaoCollectInsert": {
                needWorker(lng(req, "yuesao_id"));
                if (fav(uid, lng(req, "yuesao_id")) == null)
                    favs.add(0, o("id", ++nextId, "type", Math.max(1, integer(req, "role")), "refer_id", lng(req, "yuesao_id"), "owner_id", uid, "create_at", now()));
                return new JsonObject();
            }
            case "YuesaoCollectCancel":
                favs.removeIf(f -> lng(f, "owner_id") == uid && lng(f, "refer_id") == lng(req, "yuesao_id"));
                return new JsonObject();
            case "YuesaoCollectList": {
                int role = integer(req, "role");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : favs)
                    if (lng(f, "owner_id") == uid && (role == 0 || integer(f, "type") == role)) {
                        JsonObject c = f.deepCopy();
                        JsonObject w = worker(lng(f, "refer_id"));
                        c.add("info", w == null ? JsonNull.INSTANCE : yueSao(w, host));
                        l.add(c);
                    }
                return page(req, l);
            }
            case "AddressAdd": {
                if (str(req, "mobile").isEmpty() || str(req, "address").isEmpty()) throw new ApiError(20007, "请填写完整的地址");
                for (JsonObject a : addresses)
                    if (lng(a, "user_id") == uid && str(a, "address").equals(str(req, "address")) && str(a, "mobile").equals(str(req, "mobile"))
                            && str(a, "nickname").equals(str(req, "nickname"))) {
                        addresses.remove(a);
                        addresses.add(a);
                        return o("id", lng(a, "id"));
                    }
                JsonObject a = o("id", ++nextId, "user_id", uid, "nickname", str(req, "nickname"), "mobile", str(req, "mobile"), "address", str(req, "address"),
                        "provice", integer(req, "provice"), "city", integer(req, "city"), "town", integer(req, "town"), "default", integer(req, "default"));
                addresses.add(a);
                return o("id", lng(a, "id"));
            }
            case "AddressLast":
            case "AddressDefault": {
                JsonObject last = null;
                for (JsonObject a : addresses) if (lng(a, "user_id") == uid) last = a;
                if (last == null) return o("page", 1, "size", 15, "total", 0, "id", 0, "nickname", "", "mobile", "", "address", "", "provice", 0, "city", 0, "town", 0, "default", 0);
                JsonObject r = last.deepCopy();
                r.remove("user_id");
                r.addProperty("page", 1);
                r.addProperty("size", 15);
                r.addProperty("total", 1);
                return r;
            }
            case "OrderPrice": {
                JsonObject w = lng(req, "yuesao_id") == 0 ? null : needWorker(lng(req, "yuesao_id"));
                JsonObject ref = lng(req, "refer_id") == 0 ? null : order(uid, lng(req, "refer_id"));
                if (w == null && ref != null) w = worker(lng(ref, "caregiver_id"));
                int level = w != null ? integer(w, "level") : Math.max(1, integer(req, "level"));
                double days = dbl(req, "service_days") > 0 ? dbl(req, "service_days") : 26;
                BigDecimal sum = price(w, level, days, integer(req, "num"));
                JsonObject pr = product(level);
                return o("page", 1, "size", 15, "total", 1, "corp_info", null,
                        "order_price", o("id", lng(pr, "id"), "group_id", lng(pr, "group_id"), "name", w == null ? str(pr, "name") : str(w, "nickname"),
                                "service_days", days, "level_id", level, "sum", sum, "price_days", sum.divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP).doubleValue(),
                                "price_corp", w == null ? str(pr, "one_price") : str(w, "price_corp")),
                        "coupon", priceCoupons(uid));
            }
            case "OrderPriceYuying": {
                JsonObject w = needWorker(lng(req, "skiller_id"));
                double days = dbl(req, "service_days") > 0 ? dbl(req, "service_days") : 26;
                BigDecimal sum = price(w, integer(w, "level"), days, integer(req, "num"));
                BigDecimal fee = sum.multiply(YUYING_FEE_RATE), ins = YUYING_INSURANCE;
                return o("page", 1, "size", 15, "total", 1, "order_price", o("id", lng(w, "id"), "group_id", 2, "name", str(w, "nickname"),
                                "service_days", days, "level_id", integer(w, "level"), "one_price", str(w, "price"), "two_price", price(w, 0, 26, 2),
                                "sum", sum, "charge_fee", fee, "charge_insurance", ins,
                                "price_days", sum.divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP).doubleValue()),
                        "coupon", priceCoupons(uid));
            }
            case "ServiceGoodsPrice": {
                JsonObject g = goods(lng(req, "goods_id"), null);
                return o("order_price", o("name", str(g, "name"), "total_money", goodsPrice(g, str(req, "attr_ids"))), "coupon", priceCoupons(uid));
            }
            case "ServiceGoodsList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("goods")) {
                    JsonObject g = e.getAsJsonObject();
                    l.add(o("name", str(g, "name"), "image", img(host, "g", lng(g, "id")), "desp", str(g, "desp"), "rename", str(g, "rename"), "price_desp", str(g, "price_desp")));
                }
                return page(req, l);
            }
            case "ServiceGoodsInfo": {
                JsonObject g = goods(-1, str(req, "rename"));
                JsonArray attrs = new JsonArray();
                List<String> first = new ArrayList<>();
                for (JsonElement a : arr(g, "attribute")) {
                    JsonArray vals = new JsonArray();
                    int i = 0;
                    for (JsonElement v : arr(a.getAsJsonObject(), "values")) {
                        if (i == 0) first.add(str(v.getAsJsonObject(), "attr_id"));
                        vals.add(o("label", str(v.getAsJsonObject(), "label"), "attr_id", lng(v.getAsJsonObject(), "attr_id"), "is_check", i++ == 0 ? 1 : 0));
                    }
                    attrs.add(o("attribute_id", lng(a.getAsJsonObject(), "attribute_id"), "name", str(a.getAsJsonObject(), "name"), "values", vals));
                }
                String ids = String.join(",", first);
                return o("id", lng(g, "id"), "rename", str(g, "rename"), "desp", str(g, "desp"), "remark", "",
                        "order_price", o("total_money", goodsPrice(g, ids), "name", str(g, "name"), "attr_ids", ids), "attribute", attrs);
            }
            case "OrderInsert":
            case "OrderInsertYuying":
            case "OrderInsertGoods": {
                JsonObject addr = address(uid, lng(req, "address_id"));
                if (addr == null) throw new ApiError(20007, "请填写服务地址");
                JsonObject o;
                if (name.equals("OrderInsertGoods")) {
                    JsonObject g = goods(lng(req, "goods_id"), null);
                    o = newOrder(uid, 99, null, str(g, "name"), 1, 1, lng(req, "predict_day"), addr, str(req, "remark"), goodsPrice(g, str(req, "attr_ids")));
                    o.addProperty("attribute", goodsLabels(g, str(req, "attr_ids")));
                    o.addProperty("group_id", 3);
                } else {
                    boolean yuying = name.equals("OrderInsertYuying");
                    JsonObject ref = lng(req, "refer_id") == 0 ? null : order(uid, lng(req, "refer_id"));
                    long wid = lng(req, yuying ? "skiller_id" : "yuesao_id");
                    JsonObject w = wid != 0 ? needWorker(wid) : ref != null ? worker(lng(ref, "caregiver_id")) : null;
                    int level = w != null ? integer(w, "level") : Math.max(1, integer(req, "level"));
                    double days = dbl(req, "service_days") > 0 ? dbl(req, "service_days") : 26;
                    long start = lng(req, "predict_day"); // a renewal sends its own start, after the old service
                    if (w != null) for (long[] r : busy(w))
                        if (start < r[1] && start + Math.round(days * DAY) > r[0]) throw new ApiError(30005, "该服务人员档期已满，请选择其他日期");
                    String title = w == null ? str(product(level), "name") + " " + dayText(days) + "天" : null;
                    o = newOrder(uid, yuying ? 3 : 1, w, title, days, integer(req, "num"), start, addr, str(req, "remark"), price(w, level, days, integer(req, "num")));
                    if (yuying) addYuyingFees(o);
                    if (ref != null) o.addProperty("refer_id", lng(ref, "id"));
                }
                BigDecimal off = useCoupon(uid, lng(req, "coupon_id_user"), dec(o, "total_money"), lng(o, "id"));
                o.addProperty("coupon_momey", money(off));
                o.addProperty("total_money", money(dec(o, "total_money").subtract(off))); // the amount after the coupon, as the app reads it
                return o("id", lng(o, "id"));
            }
            case "OrderIndex":
                return page(req, filter(orders, x -> lng(x, "user_id") == uid).stream().map(x -> orderListItem(x, host)).collect(Collectors.toList()));
            case "OrderInfo":
                return orderDetail(order(uid, lng(req, "order_id")), host);
            case "OrderCheckUnpay": {
                int item = integer(req, "service_item");
                return o("order_unpay", filter(orders, x -> lng(x, "user_id") == uid && integer(x, "process") == 0 && integer(x, "status") == 1
                        && (item == 0 || integer(x, "service_item") == item)).size());
            }
            case "OrderPayCancel": {
                JsonObject x = order(uid, lng(req, "order_id"));
                if (integer(x, "process") != 0) throw new ApiError(30006, "该订单不能取消");
                x.addProperty("process", 8);
                x.addProperty("status", 0);
                for (JsonObject c : userCoupons)
                    if (lng(c, "used_by") == lng(x, "id")) {
                        c.addProperty("status", 1);
                        c.remove("used_by");
                    }
                return new JsonObject();
            }
            case "OrderPayInfo":
            case "OrderPayInfoYuying":
                return payInfo(order(uid, lng(req, "order_id")), host);
            case "OrderPayStart":
            case "OrderPayGoods":
            case "OrderPayChargeExtra":
            case "OrderPayYuyingSalay":
            case "OrderPayYuying": {
                JsonObject x = order(uid, lng(req, "order_id"));
                if (integer(x, "process") == 8) throw new ApiError(30007, "订单已取消");
                String channel = str(req, "channel");
                String charge = "ch_" + lng(x, "id") + "_" + now(), amount = money(payAmount(name, req, x, uid));
                x.addProperty("charge_money", amount); // the latest payment request, waiting for a payment that doesn't come here
                String url = channel.equals("alipay")
                        ? "app_id=ZFBPAYAPPID&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + str(x, "order_no") + "&total_amount=" + amount + "&sign=stand-in"
                        : GSON.toJson(o("appid", "WXPAYAPPID", "partnerid", "0000000000", "prepayid", "wx" + charge, "package", "Sign=WXPay",
                        "noncestr", Long.toHexString(random.nextLong()), "timestamp", String.valueOf(now()), "sign", "stand-in"));
                System.out.println("[backend] payment request for order " + lng(x, "id") + " via " + channel + " (stays unpaid)");
                return o("id", lng(x, "id"), "charge", charge, "charge_wx", o("mweb_url", url));
            }
            case "OrderPayPlanList": {
                JsonObject x = order(uid, lng(req, "order_id"));
                boolean paid = integer(req, "type") == 2; // 1 the unpaid months, 2 the paid ones
                List<JsonObject> l = new ArrayList<>();
                List<BigDecimal> months = salaryMonths(x);
                if (integer(x, "process") != 8)
                    for (int i = 1; i <= months.size(); i++)
                        if (i <= integer(x, "months_paid") == paid)
                            l.add(o("id", lng(x, "id") * 100 + i, "money_topay", months.get(i - 1), "create_at", lng(x, "create_at"), "month_number", "第" + i + "个月",
                                    "pay_at", lng(x, "schedule_date") + (i - 1) * 30 * DAY));
                return page(req, l);
            }
            case "OrderWater": {
                JsonObject x = order(uid, lng(req, "order_id"));
                int pr = integer(x, "process");
                String[] titles = {"提交订单", "支付订金", "等待服务", "服务中", "服务完成"};
                JsonArray a = new JsonArray();
                for (int i = 0; i < titles.length; i++)
                    a.add(o("title", titles[i], "detail", i == 0 ? ymd(lng(x, "create_at")) : "", "status", pr == 8 ? (i == 0 ? 1 : 0) : (i <= pr ? 1 : 0), "step", i + 1));
                if (pr == 8) a.add(o("title", "已取消", "detail", "", "status", 1, "step", 6));
                return o("water_list", a);
            }
            case "BabyInfo": {
                long ord = lng(req, "order_id");
                JsonArray a = new JsonArray();
                for (JsonObject b : babies)
                    if (lng(b, "user_id") == uid && (ord == 0 || lng(b, "order_id") == ord)) {
                        JsonObject c = b.deepCopy();
                        c.remove("user_id");
                        c.addProperty("days", Math.max(0, (now() - lng(b, "birthday")) / DAY));
                        a.add(c);
                    }
                return o("has_baby", a.size() > 0 ? 1 : 0, "baby_data", a);
            }
            case "BabyInfoAdd":
            case "BabyInfoEdit": {
                if (str(req, "nickname").trim().isEmpty()) throw new ApiError(20008, "请填写宝宝昵称");
                JsonObject b = null;
                long id = lng(req, name.equals("BabyInfoAdd") ? "baby_id" : "id");
                for (JsonObject x : babies) if (lng(x, "id") == id && lng(x, "user_id") == uid) b = x;
                if (b == null) {
                    if (name.equals("BabyInfoEdit")) throw new ApiError(30008, "宝宝信息不存在");
                    b = o("id", ++nextId, "user_id", uid);
                    babies.add(b);
                }
                b.addProperty("order_id", lng(req, "order_id"));
                b.addProperty("nickname", str(req, "nickname"));
                b.addProperty("birthday", lng(req, "birthday"));
                b.addProperty("sex", integer(req, "sex"));
                b.addProperty("headimg", url(host, str(req, "headimg")));
                return new JsonObject();
            }
            case "NursingToolsList": {
                JsonArray groups = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("nursing_tools")) {
                    JsonArray l = new JsonArray();
                    for (JsonElement t : arr(e.getAsJsonObject(), "list")) {
                        JsonObject tool = t.getAsJsonObject();
                        long count = records.stream().filter(r -> lng(r, "tools_id") == lng(tool, "id") && lng(r, "owner") == uid
                                && lng(r, "order_id") == lng(req, "order_id") && lng(r, "baby_id") == lng(req, "baby_id")).count();
                        l.add(o("id", lng(tool, "id"), "weight", lng(tool, "id"), "count", count, "type", integer(tool, "type"), "link", "",
                                "title", str(tool, "title"), "icon", img(host, "tool", lng(tool, "id"))));
                    }
                    groups.add(o("tag_name", str(e.getAsJsonObject(), "tag_name"), "list", l));
                }
                return o("list", groups);
            }
            case "NursingToolsAttr": {
                JsonObject tool = tool(lng(req, "tools_id"));
                // the seed's choices of the tool, in the shape its type's form reads (an extend describes the fields to fill)
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : arr(tool, "attrs")) {
                    JsonObject a = e.getAsJsonObject();
                    int i = l.size() + 1;
                    l.add(o("id", lng(tool, "id") * 10 + i, "title", str(a, "title"), "is_exception", integer(a, "is_exception"), "img", img(host, "attr", i),
                            "img_select", img(host, "attr_s", i), "unit", str(a, "unit"), "extend", get(a, "extend")));
                }
                return o("tools_id", lng(tool, "id"), "title", str(tool, "title"), "attr_list", l);
            }
            case "NursingRecordAdd": {
                JsonObject tool = tool(lng(req, "tools_id"));
                JsonArray images = new JsonArray();
                for (JsonElement i : arr(req, "image")) if (!i.isJsonNull()) images.add(o("image", url(host, i.getAsString())));
                int attr = (int) (lng(req, "attr_id") - lng(tool, "id") * 10);
                JsonArray attrs = arr(tool, "attrs");
                records.add(0, o("id", ++nextId, "owner", uid, "order_id", lng(req, "order_id"), "baby_id", lng(req, "baby_id"), "tools_id", lng(tool, "id"),
                        "attr_value", str(req, "attr_value"), "content", str(req, "content"), "submit_time", lng(req, "submit_time") == 0 ? now() : lng(req, "submit_time"),
                        "user_id", uid, "user_name", str(user, "nickname"), "tools_name", str(tool, "title"), "icon", img(host, "tool", lng(tool, "id")),
                        "is_exception", attr >= 1 && attr <= attrs.size() ? integer(attrs.get(attr - 1).getAsJsonObject(), "is_exception") : 0, "image", images));
                return new JsonObject();
            }
            case "NursingRecordDel": {
                if (!records.removeIf(r -> lng(r, "id") == lng(req, "id") && lng(r, "owner") == uid)) throw new ApiError(30009, "记录不存在");
                return new JsonObject();
            }
            case "NursingRecordConfirm": {
                confirmed.add(lng(req, "order_id") + "/" + lng(req, "baby_id") + "/" + ymd(lng(req, "record_time") == 0 ? now() : lng(req, "record_time")));
                return new JsonObject();
            }
            case "NursingRecordList":
                return recordList(req, uid);
            case "PartnerJoin":
                user.addProperty("role", 3);
                return o("role", 3, "number", 100000 + uid, "create_at", now());
            case "PartnerConfig":
                return o("activity_share_data", share("家家月嫂邀请有礼", "activity", host), "partner_share_data", share("成为家家合伙人", "partner/" + uid, host));
            case "PartnerPoster":
                return o("timestamp", now(), "user_id", uid, "image", img(host, "poster", uid), "origin_image", img(host, "poster_bg", 1),
                        "qrcode_image", img(host, "qrcode", uid), "dst_x", 0.5, "dst_y", 0.8, "src_x", 200, "Int", 200);
            case "PartnerOrderIndex": {
                // a bonus for each paid order of the partner's fans, paid out (3) once the order is finished
                List<JsonObject> l = new ArrayList<>();
                BigDecimal has = BigDecimal.ZERO, wait = BigDecimal.ZERO;
                for (JsonObject x : orders) {
                    JsonObject fan = users.get(lng(x, "user_id"));
                    if (fan == null || lng(fan, "partner_id") != uid || dec(x, "pay_money").signum() == 0) continue;
                    BigDecimal bonus = dec(x, "total_money").multiply(PARTNER_RATE).setScale(2, RoundingMode.HALF_UP);
                    boolean out = integer(x, "process") >= 4 && integer(x, "process") < 8;
                    if (out) has = has.add(bonus);
                    else wait = wait.add(bonus);
                    l.add(o("id", lng(x, "id"), "order_no", str(x, "order_no"), "phone", str(x, "phone"), "username", str(x, "username"),
                            "create_at", lng(x, "create_at"), "title", str(x, "title"), "total_money", str(x, "total_money"), "money", bonus, "status", out ? 3 : 1));
                }
                return withPage(page(req, l), "has_paid", has, "wait_paid", wait);
            }
            case "PartnerCustomer": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : users.values())
                    if (lng(f, "partner_id") == uid)
                        l.add(o("id", lng(f, "id"), "phone", str(f, "mobile"), "username", str(f, "nickname"), "create_at", secs(str(f, "create_at")),
                                "total_order", filter(orders, x -> lng(x, "user_id") == lng(f, "id") && integer(x, "process") != 8).size()));
                return page(req, l);
            }
            default:
                throw new ApiError(40004, "未知接口: " + name);
        }
    }

    private static JsonObject withPage(JsonObject page, Object... kv) {
        JsonObject more = o(kv);
        for (Map.Entry<String, JsonElement> e : more.entrySet()) page.add(e.getKey(), e.getValue());
        return page;
    }

    private JsonObject fav(long uid, long worker) {
        for (JsonObject f : favs) if (lng(f, "owner_id") == uid && lng(f, "refer_id") == worker) return f;
        return null;
    }

    private JsonObject tool(long id) {
        for (JsonElement e : seed.getAsJsonArray("nursing_tools"))
            for (JsonElement t : arr(e.getAsJsonObject(), "list")) if (lng(t.getAsJsonObject(), "id") == id) return t.getAsJsonObject();
        throw new ApiError(30010, "护理工具不存在");
    }

    private JsonObject video(long id) {
        for (JsonElement e : seed.getAsJsonArray("videos")) if (lng(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        throw new ApiError(30011, "视频不存在");
    }

    private JsonObject share(String title, String what, String host) {
        return o("title", title, "desc", "家家月嫂，专业母婴服务", "icon", img(host, "logo", 1), "link", str(seed.getAsJsonObject("config"), "share_link") + "/" + what);
    }

    private JsonObject banner(JsonObject b, String host) {
        return o("image", img(host, "banner", str(b, "position")), "title", str(b, "title"), "extend", o("link", str(b, "link"), "url", str(b, "link")), "type", integer(b, "type"));
    }

    private JsonObject login(JsonObject u, String host) {
        long id = lng(u, "id");
        return o("status", 1, "user_id", id, "predict_day", secs(str(u, "predict_day")), "headphoto", url(host, str(u, "headphoto")),
                "nickname", str(u, "nickname"), "token", "", "firsttime", 0, "role", integer(u, "role"), "number", 100000 + id,
                "create_at", secs(str(u, "create_at")), "corp_info", null, "lezhi", null, "shopniu", null);
    }

    private List<JsonObject> articleList(Predicate<JsonObject> p, String host) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : articles)
            if (p.test(a)) {
                String cat = "";
                for (JsonElement c : seed.getAsJsonArray("categories"))
                    if (lng(c.getAsJsonObject(), "id") == lng(a, "category_id")) cat = str(c.getAsJsonObject(), "title");
                l.add(o("id", lng(a, "id"), "category_id", lng(a, "category_id"), "keyword", str(a, "keyword"), "category_name", cat,
                        "title", str(a, "title"), "image", img(host, "a", lng(a, "id")), "desp", str(a, "desp"), "create_at", secs(str(a, "create_at")),
                        "type", 0, "isNice", a.get("nice").getAsBoolean()));
            }
        return l;
    }

    private JsonObject workerList(JsonObject req, int role, String host) {
        String nameQ = str(req, "name").trim();
        Set<String> levels = new HashSet<>();
        for (String s : str(req, "level").split(",")) if (!s.trim().isEmpty() && !s.trim().equals("0")) levels.add(s.trim());
        long region = lng(req, "region");
        int year = integer(req, "year"), care = integer(req, "care_type");
        long from = lng(req, "predict_day");
        long len = (lng(req, "day_buy") > 0 && lng(req, "day_buy") < 365 ? lng(req, "day_buy") : 26) * DAY;
        long city = corpCity(req);
        List<JsonObject> l = filter(workers, w -> {
            if (integer(w, "role") != role || lng(w, "citycode") != city) return false;
            if (!nameQ.isEmpty() && !str(w, "name").contains(nameQ) && !str(w, "nickname").contains(nameQ)) return false;
            if (!levels.isEmpty() && !levels.contains(str(w, "level"))) return false;
            if (region > 0 && lng(w, "province") != region && lng(w, "citycode") != region) return false;
            if (year > 0 && year != ageBand(w)) return false;
            if (care > 0 && !List.of(str(w, "care_type").split(",")).contains(String.valueOf(care))) return false;
            if (from > 0) for (long[] r : busy(w)) if (from < r[1] && from + len > r[0]) return false;
            return true;
        });
        int order = integer(req, "list_order");
        Comparator<JsonObject> cmp = order == 2 ? Comparator.comparing(w -> dec(w, "price"))
                : order == 3 ? Comparator.comparingDouble(w -> score(w)) : Comparator.comparingInt(w -> -integer(w, "level"));
        if (order == 2 || order == 3) cmp = integer(req, "force_desc") == 1 ? cmp.reversed() : cmp;
        l.sort(cmp);
        JsonObject r = page(req, l.stream().map(w -> yueSao(w, host)).collect(Collectors.toList()));
        r.add("corp_info", JsonNull.INSTANCE);
        return r;
    }

    private JsonObject detail(JsonObject w, long uid, int role, String host) {
        long id = lng(w, "id");
        int age = LocalDate.now(ZONE).getYear() - integer(w, "birth_year");
        JsonObject c = city(lng(w, "citycode"));
        JsonArray charts = new JsonArray();
        for (int i = 0; i < 6; i++) charts.add(60 + (int) ((id * 13 + i * 7) % 40));
        List<String> album = new ArrayList<>();
        for (int i = 1; i <= 3; i++) album.add(img(host, "work" + id, i));
        return o("is_collect", fav(uid, id) == null ? 0 : 1,
                "profile", o("citycode", lng(w, "citycode"), "nickname", str(w, "nickname"), "headphoto", img(host, "w", id), "image", img(host, "show" + id, 1),
                        "province", lng(w, "province"), "province_text", str(c, "province_name"), "introduce", str(w, "introduce"), "credit", 90 + (int) (id % 10),
                        "level", integer(w, "level"), "birthday", secs(integer(w, "birth_year") + "-06-01"), "price", str(w, "price"), "service", served(w),
                        "price_corp", str(w, "price_corp"), "collection_count", favs.stream().filter(f -> lng(f, "refer_id") == id).count(),
                        "comment_score", score(w), "label", arr(w, "label"), "corp_info_id", 0),
                "credit", o("period", (age - 25) + "年", "length", String.valueOf(served(w) * 26), "honou", "优秀" + (role == 1 ? "月嫂" : "育婴师"),
                        "count", String.valueOf(served(w)), "satisfy", "98%", "experience", String.valueOf(age - 30), "duration", String.valueOf(120 + 8 * integer(w, "level")),
                        "services", String.valueOf(served(w)),
                        "certificate", List.of(o("title", "母婴护理师证"), o("title", "健康证")), "charts", charts),
                "album_work", album,
                "college", o("name", "家家母婴学院", "headphoto", img(host, "college", 1), "honour", List.of("优秀学员")),
                "corp_info", null);
    }

    private JsonObject commentList(JsonObject req, String host) {
        long id = lng(req, "yuesao_id");
        JsonObject w = worker(id);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : filter(comments, c -> lng(c, "worker_id") == id))
            l.add(o("comment_id", lng(c, "id"), "yuesao_id", id, "user_id", lng(c, "user_id"), "score", dbl(c, "score"), "time", lng(c, "create_at"),
                    "headphoto", img(host, "u", lng(c, "user_id")), "nickname", str(c, "username"), "username", str(c, "username"), "detail", str(c, "content"),
                    "more_comment", 0, "product_days", str(c, "product_days"), "image", arr(c, "image"),
                    "caregiver", w == null ? null : o("nickname", str(w, "nickname"), "headphoto", img(host, "w", id))));
        float s = w == null ? 5f : score(w);
        return withPage(page(req, l), "score", o("score_avg", s, "score_detail",
                o("nurse", s, "diet", s, "patience", s, "education", s, "advice", s, "communication", s)));
    }

    /** {year: {"MM": {"d": "1"}}} for the busy days of the next 16 months. */
    private JsonObject pie(JsonObject w) {
        JsonObject years = new JsonObject();
        List<long[]> busy = busy(w);
        LocalDate first = LocalDate.now(ZONE).withDayOfMonth(1);
        for (LocalDate d = first; d.isBefore(first.plusMonths(16)); d = d.plusDays(1)) {
            long s = d.atStartOfDay(ZONE).toEpochSecond();
            boolean taken = busy.stream().anyMatch(r -> s >= r[0] && s < r[1]);
            String y = String.valueOf(d.getYear()), m = String.format("%02d", d.getMonthValue());
            if (!years.has(y)) years.add(y, new JsonObject());
            if (!years.getAsJsonObject(y).has(m)) years.getAsJsonObject(y).add(m, new JsonObject());
            years.getAsJsonObject(y).getAsJsonObject(m).addProperty(String.valueOf(d.getDayOfMonth()), taken ? "1" : "0");
        }
        return years;
    }

    private JsonObject home(JsonObject req, long uid, String host) {
        List<JsonObject> banners = new ArrayList<>();
        for (JsonElement b : seed.getAsJsonArray("banners")) if (ofCorp(b.getAsJsonObject(), req)) banners.add(banner(b.getAsJsonObject(), host));
        List<JsonObject> menu = new ArrayList<>(), items = new ArrayList<>(), middle = new ArrayList<>(), cs = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("menu")) {
            JsonObject m = e.getAsJsonObject();
            menu.add(o("id", integer(m, "id"), "title", str(m, "title"), "thumb", img(host, "menu", integer(m, "id")), "link", str(m, "link")));
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            items.add(o("price", money(price(null, integer(p, "level_id"), 26, 1)), "level", integer(p, "level_id"), "day", 26, "title", str(p, "name"), "tag", "26天", "image", img(host, "product", lng(p, "id"))));
        }
        for (JsonElement e : seed.getAsJsonArray("menu_middle")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("thumb", img(host, "middle", middle.size() + 1));
            middle.add(g);
        }
        for (JsonObject c : comments)
            cs.add(o("id", lng(c, "id"), "content", str(c, "content"), "score", dbl(c, "score"), "create_at", lng(c, "create_at"), "user_id", lng(c, "user_id"),
                    "product_days", str(c, "product_days"), "username", str(c, "username"), "image", arr(c, "image"), "nickname", str(c, "username"),
                    "headphoto", img(host, "u", lng(c, "user_id"))));
        JsonArray nice = new JsonArray();
        for (JsonObject a : articles)
            if (a.get("nice").getAsBoolean()) nice.add(o("id", lng(a, "id"), "title", str(a, "title"), "desp", str(a, "desp"), "image", img(host, "a", lng(a, "id"))));
        int day = integer(req, "day_count") <= 0 ? 250 : Math.min(280, integer(req, "day_count"));
        return o("banner", banners, "home", items, "service", items, "menu", menu, "comment", cs, "lezhi", null, "menu_middle", middle,
                "article_nice", o("page", 1, "size", nice.size(), "total", nice.size(), "data", nice),
                "yunqizhuzhou", o("id", day, "pic", img(host, "fetus", day / 7), "height_boy", String.format(Locale.ROOT, "%.1f", day / 7 * 1.3), "weight_boy",
                        String.valueOf((day / 7) * (day / 7) * 2), "baby_sex", "", "expect_baby_day", String.valueOf(280 - day), "baby_status", "孕" + (day / 7) + "周",
                        "baby_age_show", "孕" + (day / 7) + "周" + (day % 7) + "天", "video_num", "2", "video_thumb", img(host, "v", 1),
                        "tips_lists", List.of(o("title", "本周提示", "des", "宝宝在快速发育", "content", "注意休息，按时产检。", "pic", img(host, "tip", day / 7)))));
    }

    private JsonObject orderInfo(JsonObject x) {
        JsonObject i = new JsonObject();
        for (String k : List.of("id", "num", "attribute", "status", "service_item", "process", "create_at", "schedule_date", "title", "total_money",
                "coupon_momey", "pay_money", "order_no", "citycode", "phone", "username", "address", "product_days", "province", "city", "area",
                "caregiver_id", "remark"))
            i.add(k, x.has(k) ? x.get(k) : new JsonPrimitive(0));
        i.addProperty("commissionpaystatus", x.has("charge_fee") && integer(x, "status") < 2 ? 1 : 0); // 1: a childcare order's platform fee is still to pay
        i.addProperty("contact", str(corp(1), "contact"));
        return i;
    }

    private JsonObject orderListItem(JsonObject x, String host) {
        return o("info_caregiver", caregiver(worker(lng(x, "caregiver_id")), host), "info_product", o("name", str(x, "product_name"), "group_id", lng(x, "group_id")),
                "charge_extra", chargeExtra(x), "info_order", orderInfo(x));
    }

    /** The order's pay items; status 0 unpaid, 1 paid in part, 2 paid. */
    private JsonArray plans(JsonObject x) {
        BigDecimal total = dec(x, "total_money"), paid = dec(x, "pay_money"), deposit = deposit(total);
        JsonArray a = new JsonArray();
        if (x.has("charge_fee")) { // childcare: 1 service fee (paid by months), 2 platform fee (the coupon comes off it), 3 insurance, paid first
            List<BigDecimal> months = salaryMonths(x);
            int fees = integer(x, "status") >= 2 ? 2 : 0, paidMonths = integer(x, "months_paid");
            a.add(o("id", lng(x, "id") * 10 + 1, "money_topay", months.stream().reduce(BigDecimal.ZERO, BigDecimal::add), "pay_item", 1,
                    "status", paidMonths == 0 ? 0 : paidMonths < months.size() ? 1 : 2, "coupon_momey", "0.00"));
            a.add(o("id", lng(x, "id") * 10 + 2, "money_topay", dec(x, "charge_fee"), "pay_item", 2, "status", fees, "coupon_momey", str(x, "coupon_momey")));
            a.add(o("id", lng(x, "id") * 10 + 3, "money_topay", dec(x, "charge_insurance"), "pay_item", 3, "status", fees, "coupon_momey", "0.00"));
            return a;
        }
        a.add(o("id", lng(x, "id") * 10 + 1, "money_topay", deposit, "pay_item", 1, "status", paid.compareTo(deposit) >= 0 ? 2 : 0, "coupon_momey", str(x, "coupon_momey")));
        a.add(o("id", lng(x, "id") * 10 + 2, "money_topay", total.subtract(deposit), "pay_item", 2, "status", paid.compareTo(total) >= 0 ? 2 : 0, "coupon_momey", "0.00"));
        return a;
    }

    /** The order's holiday surcharges ({data: [...]}, status 3 paid), or null. */
    private static JsonElement chargeExtra(JsonObject x) {
        return x.has("extra") ? o("data", x.get("extra")) : JsonNull.INSTANCE;
    }

    /** What a payment start asks for, from the request and the stored order. */
    private BigDecimal payAmount(String name, JsonObject req, JsonObject x, long uid) {
        BigDecimal total = dec(x, "total_money"), extra = BigDecimal.ZERO, sum = BigDecimal.ZERO;
        for (JsonElement f : arr(x, "extra")) if (integer(f.getAsJsonObject(), "status") != 3) extra = extra.add(dec(f.getAsJsonObject(), "total_money"));
        switch (name) {
            case "OrderPayChargeExtra":
                return extra;
            case "OrderPayYuyingSalay": { // the unpaid months up to the chosen one, as the salary list sums them
                List<BigDecimal> months = salaryMonths(x);
                for (int i = integer(x, "months_paid") + 1; i <= Math.min(months.size(), lng(req, "plan_id") - lng(x, "id") * 100); i++) sum = sum.add(months.get(i - 1));
                return sum;
            }
            case "OrderPayYuying": { // the chosen unpaid items, each less its coupon
                Set<String> ids = new HashSet<>();
                for (JsonElement i : arr(req, "plan_id")) ids.add(i.getAsString());
                for (JsonElement p : plans(x)) {
                    JsonObject i = p.getAsJsonObject();
                    if (ids.contains(str(i, "id")) && integer(i, "status") != 2) sum = sum.add(dec(i, "money_topay")).subtract(dec(i, "coupon_momey"));
                }
                return sum;
            }
            default:
        }
        // an order placed without a coupon gets the one its pay page took: the one named (OrderPayStart), else the best (OrderPayGoods)
        if (dec(x, "coupon_momey").signum() == 0) {
            long id = lng(req, "coupon_id_user");
            BigDecimal off = usable(uid).stream().filter(c -> name.equals("OrderPayGoods") || lng(c, "id") == id).map(c -> dec(c, "money")).max(BigDecimal::compareTo).orElse(BigDecimal.ZERO);
            if (id != 0 && off.signum() == 0) throw new ApiError(30004, "优惠券不可用");
            total = total.subtract(off);
        }
        if (name.equals("OrderPayGoods")) return total.subtract(dec(x, "pay_money"));
        // OrderPayStart: type 1 the deposit, 2 all, 3 the balance; extra_pay 1 adds the unpaid holiday surcharges
        int type = integer(req, "type");
        BigDecimal due = type == 1 ? deposit(total) : type == 2 ? total : total.subtract(dec(x, "pay_money"));
        return integer(req, "extra_pay") == 1 ? due.add(extra) : due;
    }

    private JsonObject orderDetail(JsonObject x, String host) {
        JsonObject w = worker(lng(x, "caregiver_id"));
        JsonArray service = new JsonArray();
        if (w != null)
            service.add(o("caregiver_id", lng(w, "id"), "service_start", lng(x, "schedule_date"),
                    "service_end", lng(x, "schedule_date") + Math.round(dbl(x, "product_days") * DAY), "info_caregiver", caregiver(w, host)));
        JsonObject info = orderInfo(x);
        info.add("service_start", integer(x, "process") >= 3 ? x.get("schedule_date") : JsonNull.INSTANCE);
        info.add("service_end", integer(x, "process") >= 4 ? new JsonPrimitive(lng(x, "schedule_date") + Math.round(dbl(x, "product_days") * DAY)) : JsonNull.INSTANCE);
        JsonArray plan = new JsonArray();
        for (JsonElement p : plans(x)) plan.add(o("money_topay", str(p.getAsJsonObject(), "money_topay"), "pay_item", integer(p.getAsJsonObject(), "pay_item"),
                "status", integer(p.getAsJsonObject(), "status")));
        return o("info_order", info, "caregiver_server", service, "info_caregiver", caregiver(w, host), "charge_extra", chargeExtra(x), "order_plan", plan);
    }

    private JsonObject payInfo(JsonObject x, String host) {
        if (integer(x, "process") == 8) throw new ApiError(30007, "订单已取消");
        JsonObject info = o("id", lng(x, "id"), "refer_id", lng(x, "refer_id"), "title", str(x, "title"), "process", integer(x, "process"),
                "status", integer(x, "status"), "pay_type", 0, "product_id", lng(x, "product_id"), "caregiver_id", lng(x, "caregiver_id"),
                "product_days", dbl(x, "product_days"), "create_at", lng(x, "create_at"), "total_money", str(x, "total_money"), "pay_money", str(x, "pay_money"),
                "charge_fee", x.has("charge_fee") ? str(x, "charge_fee") : "0.00", "charge_insurance", x.has("charge_fee") ? str(x, "charge_insurance") : "0.00", "coupon_momey", str(x, "coupon_momey"), "product_price", str(x, "total_money"), "corp_id", "1");
        JsonArray noPaid = new JsonArray(), hasPaid = new JsonArray();
        for (JsonElement p : plans(x)) (integer(p.getAsJsonObject(), "status") == 2 ? hasPaid : noPaid).add(p);
        return o("charge_extra", chargeExtra(x), "info_order", info, "pay_limit", 0.0, "plan_list", o("no_paid", noPaid, "has_paid", hasPaid),
                "info_caregiver", caregiver(worker(lng(x, "caregiver_id")), host), "info_product", o("name", str(x, "product_name"), "group_id", lng(x, "group_id")));
    }

    private JsonObject recordList(JsonObject req, long uid) {
        long ord = lng(req, "order_id"), baby = lng(req, "baby_id"), tool = lng(req, "tools_id"), date = lng(req, "date");
        Map<String, List<JsonObject>> byDay = new LinkedHashMap<>();
        for (JsonObject r : records) {
            if (lng(r, "owner") != uid && lng(r, "order_id") != ord) continue;
            if (ord != 0 && lng(r, "order_id") != ord || baby != 0 && lng(r, "baby_id") != baby || tool != 0 && lng(r, "tools_id") != tool) continue;
            if (date != 0 && integer(req, "all") != 1 && !ymd(date).equals(ymd(lng(r, "submit_time")))) continue;
            JsonObject c = r.deepCopy();
            c.remove("owner");
            c.remove("baby_id");
            c.remove("tools_id");
            byDay.computeIfAbsent(ymd(lng(r, "submit_time")), k -> new ArrayList<>()).add(c);
        }
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet())
            l.add(o("date", e.getKey(), "confirm", confirmed.contains(ord + "/" + baby + "/" + e.getKey()) ? 1 : 0, "list", e.getValue()));
        return page(req, l);
    }

    // ------------------------------------------------------------------ legacy /yuesaoClient/... paths (BaseResult)

    private static String result(boolean ok, String message, Object data) {
        return GSON.toJson(o("isSuccess", ok ? "1" : "0", "message", message, "data", data));
    }

    private JsonObject pager(Map<String, String> p, List<JsonObject> all) {
        int size = Math.max(1, parseInt(p.get("pageSize"), 10)), cur = Math.max(0, parseInt(p.get("curPage"), 0));
        List<JsonObject> part = all.subList(Math.min(all.size(), cur * size), Math.min(all.size(), (cur + 1) * size));
        return o("curPage", cur, "curRow", cur * size, "pageCount", (all.size() + size - 1) / size, "pageSize", size, "rowCount", all.size(), "result", new ArrayList<>(part));
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private JsonObject legacyYuesao(JsonObject w, long collectId, String host) {
        int age = LocalDate.now(ZONE).getYear() - integer(w, "birth_year");
        JsonObject c = city(lng(w, "citycode"));
        String level = str(product(integer(w, "level")), "name").replace("月嫂", "");
        return o("collectYuesaoId", collectId, "yuesaoId", lng(w, "id"), "ageStr", age + "岁", "constellation", constellation(w), "zodiac", zodiac(w),
                "censusRegister", str(c, "province_name"), "headImgUrl", img(host, "w", lng(w, "id")), "highCommentNumStr", "好评" + served(w) + "单",
                "name", str(w, "name"), "wageStr", "工资" + str(w, "price") + "元", "yuesaoLevel", level, "yuesaoLevelCode", "0100" + integer(w, "level"),
                "yuesaoType", integer(w, "role") == 1 ? "住家" : "育婴", "yuesaoTypeCode", integer(w, "role") == 1 ? "-12" : "-13",
                "birthday", str(w, "birthday"), "education", str(w, "education"), "telephone", str(w, "phone"), "heightStr", "160cm", "weightStr", "55kg",
                "currentState", "可接单", "idCard", "", "marriageState", "已婚", "nation", "汉族", "residence", str(c, "city"), "updateDateStr", ymd(now()),
                "reviewStarRating", Math.round(score(w)), "openCityCode", str(c, "code"), "openCity", str(c, "city"));
    }

    private JsonObject legacyOrder(JsonObject x, String host) {
        JsonObject w = worker(lng(x, "caregiver_id"));
        int pr = integer(x, "process");
        List<JsonObject> buttons = new ArrayList<>();
        // codes OrderButton.click routes on (TYPE_PREPAY, TYPE_CANCEL, TYPE_RESTPAY, TYPE_ADJUST, TYPE_SERVICE)
        if (pr == 0) buttons.add(o("orderButtonCode", "prepay_btn", "orderButton", "付款"));
        if (pr == 0) buttons.add(o("orderButtonCode", "cancel_order_btn", "orderButton", "取消订单"));
        if (pr == 1) buttons.add(o("orderButtonCode", "restpay_btn", "orderButton", "付尾款"));
        if (pr <= 2) buttons.add(o("orderButtonCode", "adjust_time_btn", "orderButton", "调整预产期"));
        if (pr >= 4 && pr < 5) buttons.add(o("orderButtonCode", "service_review_btn", "orderButton", "评价"));
        BigDecimal total = dec(x, "total_money"), paid = dec(x, "pay_money");
        return o("orderId", lng(x, "id"), "orderBrief", str(x, "title"), "orderButtonList", buttons, "orderDate", ymd(lng(x, "schedule_date")),
                "orderStatus", new String[]{"未付款", "已付订金", "等待服务", "服务中", "已完成", "已评价", "已评价", "已评价", "已取消", "退款中", "已退款"}[Math.min(10, pr)],
                "orderStatusCode", String.valueOf(pr), "payStatus", paid.signum() > 0 ? "已付款" : "未付款", "prepay", money(deposit(total)),
                "restAmount", money(total.subtract(paid)), "totalAmount", money(total), "yuesaoId", w == null ? 0 : lng(w, "id"),
                "yuesaoName", w == null ? "" : str(w, "name"), "yuesaoTelephone", w == null ? "" : str(w, "phone"));
    }

    private JsonObject legacyAddress(JsonObject a) {
        return o("addressId", lng(a, "id"), "address", str(a, "address"), "detailAddress", str(a, "address"), "provId", integer(a, "provice"),
                "cityId", integer(a, "city"), "countyId", integer(a, "town"), "provName", geoName(lng(a, "provice")), "cityName", geoName(lng(a, "city")), "countyName", geoName(lng(a, "town")),
                "phoneNumber", str(a, "mobile"), "customerId", lng(a, "user_id"), "customerName", str(a, "nickname"));
    }

    private JsonObject customer(JsonObject u, String host) {
        return o("customerId", lng(u, "id"), "customerName", str(u, "realname"), "nickName", str(u, "nickname"), "phoneNumber", str(u, "mobile"),
                "headImgUrl", url(host, str(u, "headphoto")), "sexType", String.valueOf(integer(u, "gender")), "customerLevel", integer(u, "role") == 3 ? "合伙人" : "普通会员",
                "preDate", str(u, "predict_day"));
    }

    /** A day as the legacy screens send it: yyyy-M-d, zero padding optional, a time may follow; 0 when there is none. */
    private static long legacyDay(String s) {
        String[] d = s.trim().split("[- ]");
        try {
            return LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])).atStartOfDay(ZONE).toEpochSecond();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Name of a code of the app's area table, as getGeoList serves it; "" when unknown. */
    private String geoName(long code) {
        for (JsonObject g : geo) if (lng(g, "code") == code) return str(g, "name");
        return "";
    }

    /** The service types of a legacy home menu code (seed service_menus). */
    private JsonArray serviceItems(String menu) {
        for (JsonElement e : seed.getAsJsonArray("service_menus"))
            if (str(e.getAsJsonObject(), "code").equals(menu)) return arr(e.getAsJsonObject(), "items");
        return new JsonArray();
    }

    /** Column 2 (住家) or 3 (不住家) of a service price row, times the rate of the area. */
    private String servicePrice(JsonArray row, int column, String area) {
        JsonObject rates = seed.getAsJsonObject("service_area_rates");
        return money(new BigDecimal(row.get(column).getAsString()).multiply(new BigDecimal(rates.has(area) ? str(rates, area) : "1")));
    }

    /** 属相 of a worker's birth year. */
    private static String zodiac(JsonObject w) {
        return String.valueOf("猴鸡狗猪鼠牛虎兔龙蛇马羊".charAt(integer(w, "birth_year") % 12));
    }

    /** Age band of a worker: 1 under 35, 2 from 35 to 45, 3 over 45. */
    private static int ageBand(JsonObject w) {
        int age = LocalDate.now(ZONE).getYear() - integer(w, "birth_year");
        return age < 35 ? 1 : age <= 45 ? 2 : 3;
    }

    /** 星座 of a worker's birthday. */
    private static String constellation(JsonObject w) {
        int md = parseInt(str(w, "birthday").substring(5).replace("-", ""), 0), i = 12;
        int[] from = {0, 120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        while (md < from[i]) i--;
        return new String[]{"摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "摩羯"}[i] + "座";
    }

    /** The product of a legacy menu code (-5, -6) in an area: the first price of its introduction, as that page shows it; the area is its sku. */
    private JsonObject menuProduct(String menu, String area) {
        JsonObject t = serviceItems(menu).get(0).getAsJsonObject();
        JsonArray row = arr(t, "prices").get(0).getAsJsonArray();
        BigDecimal total = new BigDecimal(servicePrice(row, 2, area));
        return o("prodId", parseInt(str(t, "code"), 0), "prodClassId", parseInt(menu, 0), "prodSkuId", parseInt(area, 0), "prodName", row.get(0).getAsString(),
                "payTypeCode", "prepay", "payRate", "0.2", "prepay", money(deposit(total)), "totalAmount", money(total));
    }

    private JsonObject legacyPayInfo(JsonObject w, Map<String, String> p) {
        int level = w == null ? 1 : integer(w, "level");
        String dayCode = p.getOrDefault("serviceDayCode", "26");
        double days = parseInt(dayCode.replaceAll("\\D", ""), 26);
        int num = parseInt(String.valueOf(p.get("babyNumCode")).replaceAll("\\D", ""), 1);
        BigDecimal total = price(w, level, days <= 0 ? 26 : days, num);
        JsonObject pr = product(level);
        return o("prodId", lng(pr, "id"), "prodClassId", 1, "prodSkuId", lng(pr, "id") * 100 + (int) days, "prodName", str(pr, "name") + " " + (int) days + "天",
                "payTypeCode", "prepay", "payRate", "0.2", "prepay", money(deposit(total)), "totalAmount", money(total));
    }

    private String legacy(String path, Map<String, String> p, Map<String, byte[]> uploads, String host) {
        JsonObject u = users.get((long) parseInt(p.get("customerId"), 0));
        String cust = p.get("customerId");
        switch (path) {
            case "cust/login/v1/userLogin": {
                JsonObject x = userByMobile(String.valueOf(p.get("phoneNumber")).trim());
                if (x == null || str(x, "password").isEmpty() || !str(x, "password").equals(p.get("password"))) return result(false, "手机号或密码错误", null);
                return result(true, "登录成功", String.valueOf(lng(x, "id")));
            }
            case "cust/login/v1/getPhoneValicode": {
                String mobile = String.valueOf(p.get("phoneNumber")).trim();
                if (!mobile.matches("1\\d{10}")) return result(false, "手机号格式不正确", null);
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(mobile, code);
                System.out.println("[backend] SMS code for " + mobile + ": " + code);
                return result(true, "验证码已发送", "");
            }
            case "cust/login/v1/register": {
                String mobile = String.valueOf(p.get("phoneNumber")).trim(), code = smsCodes.get(mobile);
                if (code == null || !code.equals(p.get("valiCode"))) return result(false, "验证码错误", null);
                if (String.valueOf(p.get("password")).length() < 6) return result(false, "密码至少6位", null);
                smsCodes.remove(mobile);
                JsonObject x = userByMobile(mobile);
                if (x != null && !str(x, "password").isEmpty()) return result(false, "该手机号已注册", null);
                if (x == null) x = newUser(mobile);
                x.addProperty("password", p.get("password"));
                return result(true, "注册成功", String.valueOf(lng(x, "id")));
            }
            case "cust/login/v1/modifyPassword":
                if (u == null || !str(u, "password").equals(p.get("oldPassword"))) return result(false, "原密码错误", null);
                if (String.valueOf(p.get("newPassword")).length() < 6) return result(false, "密码至少6位", null);
                u.addProperty("password", p.get("newPassword"));
                return result(true, "密码修改成功", "");
            case "cust/login/v1/resetPassword": {
                String mobile = String.valueOf(p.get("phoneNumber")).trim(), code = smsCodes.get(mobile);
                if (code == null || !code.equals(p.get("valiCode"))) return result(false, "验证码错误", null);
                if (String.valueOf(p.get("newPassword")).length() < 6) return result(false, "密码至少6位", null);
                JsonObject x = userByMobile(mobile);
                if (x == null) return result(false, "该手机号未注册", null);
                smsCodes.remove(mobile);
                x.addProperty("password", p.get("newPassword"));
                return result(true, "密码已重置", "");
            }
            case "cust/v1/qryCustomerInfo":
                return u == null ? result(false, "用户不存在", null) : result(true, "", customer(u, host));
            case "cust/v1/modifyCustomer": {
                JsonObject info = JsonParser.parseString(p.getOrDefault("customerInfo", "{}")).getAsJsonObject();
                JsonObject x = users.get(lng(info, "customerId"));
                if (x == null) return result(false, "用户不存在", null);
                if (!str(info, "nickName").isEmpty()) x.addProperty("nickname", str(info, "nickName"));
                if (info.has("customerName")) x.addProperty("realname", str(info, "customerName"));
                if (!str(info, "headImgUrl").isEmpty()) x.addProperty("headphoto", str(info, "headImgUrl"));
                if (!str(info, "preDate").isEmpty()) x.addProperty("predict_day", str(info, "preDate").substring(0, Math.min(10, str(info, "preDate").length())));
                if (!str(info, "sexType").isEmpty()) x.addProperty("gender", parseInt(str(info, "sexType"), 0));
                return result(true, "保存成功", "");
            }
            case "common/upload/v1/headImgUpload": {
                String kept = storeUpload(uploads);
                if (u != null) u.addProperty("headphoto", kept);
                return result(true, "上传成功", url(host, kept));
            }
            case "cust/submitSuggestion":
                if (String.valueOf(p.get("suggestContent")).trim().isEmpty()) return result(false, "请输入反馈内容", null);
                suggestions.add(o("id", ++nextId, "contact", p.get("contactInfomation"), "content", p.get("suggestContent")));
                return result(true, "感谢您的反馈", nextId);
            case "staticData/v1/getAppIco": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("products")) {
                    JsonObject pr = e.getAsJsonObject();
                    l.add(o("icoName", str(pr, "name"), "icoCode", "0100" + integer(pr, "level_id"), "icoUrl", img(host, "level", integer(pr, "level_id"))));
                }
                return result(true, "", l);
            }
            case "staticData/v1/getServiceAreaList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("cities")) {
                    JsonObject c = e.getAsJsonObject();
                    l.add(o("serviceAreaName", str(c, "city"), "serviceAreaId", lng(c, "code"), "serviceAreaCode", str(c, "code")));
                }
                return result(true, "", l);
            }
            case "staticData/v1/getPageMenuInfo": {
                String page = p.getOrDefault("pageCode", "");
                List<JsonObject> l = new ArrayList<>();
                if (page.equals("ysClientMyPage")) {
                    List<JsonObject> menus = new ArrayList<>();
                    String[][] m = {{"04000053", "我的订单"}, {"04000054", "我的收藏"}, {"04000056", "我的地址"}, {"04000072", "个人资料"}, {"04000052", "修改密码"}, {"04000057", "我的评价"}, {"04000055", "设置"}};
                    for (String[] x : m) menus.add(o("menuCode", x[0], "menuValue", x[1], "operateType", "NATIVE", "menuPictureUrl", img(host, "m", x[0]), "linkUrl", ""));
                    l.add(o("modularId", 21, "modularCode", "180006", "modularEcode", "myMenu", "modularValue", "我的", "modularUrl", "", "modularPictureUrl", "", "pageCode", page, "menuList", menus));
                } else {
                    List<JsonObject> banners = new ArrayList<>();
                    for (JsonElement e : seed.getAsJsonArray("banners")) {
                        JsonObject b = e.getAsJsonObject();
                        banners.add(o("menuCode", "b" + str(b, "position"), "menuValue", str(b, "title"), "operateType", "WEB", "menuPictureUrl", img(host, "banner", str(b, "position")), "linkUrl", str(b, "link")));
                    }
                    l.add(o("modularId", 11, "modularCode", "170011", "modularEcode", "banner", "modularValue", "广告", "modularUrl", "", "modularPictureUrl", "", "pageCode", page, "menuList", banners));
                    // the grid (YSHomeFagment.initHeadview): cell 0 opens the -3 introduction, cell 2 the tools below, the others their -5/-6 page
                    List<JsonObject> menus = new ArrayList<>();
                    for (JsonElement e : seed.getAsJsonArray("service_menus")) {
                        JsonObject m = e.getAsJsonObject();
                        menus.add(o("menuCode", str(m, "code"), "menuValue", str(m, "title"), "operateType", "NATIVE", "menuPictureUrl", img(host, "m", str(m, "code")), "linkUrl", ""));
                    }
                    menus.add(2, o("menuCode", "180013", "menuValue", "找阿姨", "operateType", "NATIVE", "menuPictureUrl", img(host, "m", "180013"), "linkUrl", ""));
                    l.add(o("modularId", 12, "modularCode", "170012", "modularEcode", "menu", "modularValue", "服务", "modularUrl", "", "modularPictureUrl", "", "pageCode", page, "menuList", menus));
                    // codes ModularMenu.click opens as the nurse lists of each kind
                    List<JsonObject> tools = List.of(o("menuCode", "04000001", "menuValue", "住家月嫂", "operateType", "NATIVE", "menuPictureUrl", img(host, "m", 1), "linkUrl", ""),
                            o("menuCode", "04000002", "menuValue", "育婴师", "operateType", "NATIVE", "menuPictureUrl", img(host, "m", 2), "linkUrl", ""));
                    l.add(o("modularId", 14, "modularCode", "180013", "modularEcode", "tools", "modularValue", "找阿姨", "modularUrl", "", "modularPictureUrl", "", "pageCode", page, "menuList", tools));
                }
                return result(true, "", l);
            }
            case "staticData/v1/qryYuesaoConditon": {
                List<JsonObject> levels = new ArrayList<>(), areas = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("products")) {
                    JsonObject pr = e.getAsJsonObject();
                    levels.add(o("dataCode", "0100" + integer(pr, "level_id"), "dataValue", str(pr, "name")));
                }
                for (JsonElement e : seed.getAsJsonArray("cities")) {
                    JsonObject c = e.getAsJsonObject();
                    areas.add(o("dataCode", str(c, "code"), "dataValue", str(c, "city"), "serviceAreaCode", str(c, "code"), "serviceAreaName", str(c, "city")));
                }
                // the screens key the options by typeName and look them up by the requested code, so typeName is the code
                Map<String, List<JsonObject>> byCode = new LinkedHashMap<>();
                byCode.put("yuesaoLevelCode", levels);
                byCode.put("serviceAreaCode", areas);
                byCode.put("yuesaoTypeCode", List.of(o("dataCode", "-12", "dataValue", "住家月嫂"), o("dataCode", "-13", "dataValue", "育婴师")));
                byCode.put("babyNumCode", List.of(o("dataCode", "1", "dataValue", "单胎"), o("dataCode", "2", "dataValue", "双胞胎")));
                List<JsonObject> dayList = new ArrayList<>();
                for (JsonElement d : seed.getAsJsonObject("config").getAsJsonArray("service_day")) dayList.add(o("dataCode", d.getAsString(), "dataValue", d.getAsInt() + "天"));
                byCode.put("serviceDayCode", dayList);
                byCode.put("orderByCode", List.of(o("dataCode", "default", "dataValue", "默认排序"), o("dataCode", "price", "dataValue", "价格")));
                // the sections of the 筛选 popup (YuesaoListActivity.keyFilterMap2 keys its titles 星座, 属相, 学历)
                List<JsonObject> signs = new ArrayList<>(), animals = new ArrayList<>(), schools = new ArrayList<>();
                for (String x : "白羊座 金牛座 双子座 巨蟹座 狮子座 处女座 天秤座 天蝎座 射手座 摩羯座 水瓶座 双鱼座".split(" ")) signs.add(o("dataCode", x, "dataValue", x));
                for (char x : "鼠牛虎兔龙蛇马羊猴鸡狗猪".toCharArray()) animals.add(o("dataCode", String.valueOf(x), "dataValue", String.valueOf(x)));
                for (String x : "初中 高中 中专 大专 本科".split(" ")) schools.add(o("dataCode", x, "dataValue", x));
                byCode.put("constellationCode", signs);
                byCode.put("zodiacCode", animals);
                byCode.put("educationRangeCode", schools);
                // 籍贯, 年龄 and 专长 from the workers' own province, birth year and labels
                Set<String> seen = new HashSet<>();
                List<JsonObject> homes = new ArrayList<>(), skills = new ArrayList<>();
                for (JsonObject w : workers) {
                    if (seen.add("p" + str(w, "province"))) homes.add(o("dataCode", str(w, "province"), "dataValue", str(city(lng(w, "citycode")), "province_name")));
                    for (JsonElement e : arr(w, "label")) if (seen.add(e.getAsString())) skills.add(o("dataCode", e.getAsString(), "dataValue", e.getAsString()));
                }
                byCode.put("censusRegisterCode", homes);
                byCode.put("ageRangeCode", List.of(o("dataCode", "1", "dataValue", "35岁以下"), o("dataCode", "2", "dataValue", "35-45岁"), o("dataCode", "3", "dataValue", "45岁以上")));
                byCode.put("expertiseCode", skills);
                List<JsonObject> types = new ArrayList<>();
                JsonElement asked = JsonParser.parseString(p.getOrDefault("typeEcodeList", "[]"));
                for (JsonElement e : asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray())
                    if (byCode.containsKey(e.getAsString())) types.add(o("typeName", e.getAsString(), "typeEcode", e.getAsString(), "conditionList", byCode.get(e.getAsString())));
                return result(true, "", types);
            }
            case "staticData/v1/getGeoList": {
                // the app's area table: provinces under 0 (also asked as -1 or CHN), then each code's own cities or districts
                String parent = p.getOrDefault("parentGeoId", "");
                long under = parent.isEmpty() || parent.equals("-1") || parent.equals("CHN") ? 0 : parseInt(parent, -1);
                long up = geo.stream().filter(x -> lng(x, "code") == under).mapToLong(x -> lng(x, "parent")).findFirst().orElse(0);
                int depth = under == 0 ? 0 : up == 0 ? 1 : 2;
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject g : geo)
                    if (lng(g, "parent") == under)
                        l.add(o("geoId", str(g, "code"), "geoName", str(g, "name"), "level", String.valueOf(depth + 1), "geoType", new String[]{"PROVINCE", "CITY", "COUNTY"}[depth]));
                return result(true, "", l);
            }
            case "matron/v1/qryYuesaoList": {
                JsonObject q = JsonParser.parseString(p.getOrDefault("reqParams", "{}")).getAsJsonObject();
                // 预产期 (orderDate) and 档期 (serviceDayCode, 26 days when not chosen): free for the whole stay
                long from = legacyDay(str(q, "orderDate")), len = parseInt(str(q, "serviceDayCode"), 26) * DAY;
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject w : workers) {
                    if (!str(q, "yuesaoLevelCode").isEmpty() && !str(q, "yuesaoLevelCode").equals("0100" + integer(w, "level"))) continue;
                    if (!str(q, "serviceAreaCode").isEmpty() && !str(q, "serviceAreaCode").equals(str(w, "citycode"))) continue;
                    if (str(q, "yuesaoTypeCode").equals("-13") != (integer(w, "role") == 2) && !str(q, "yuesaoTypeCode").isEmpty()) continue;
                    if (str(q, "babyNumCode").equals("2") && !arr(w, "label").contains(new JsonPrimitive("双胞胎"))) continue;
                    if (from > 0 && busy(w).stream().anyMatch(r -> from < r[1] && from + len > r[0])) continue;
                    if (!str(q, "constellationCode").isEmpty() && !str(q, "constellationCode").equals(constellation(w))) continue;
                    if (!str(q, "zodiacCode").isEmpty() && !str(q, "zodiacCode").equals(zodiac(w))) continue;
                    if (!str(q, "educationRangeCode").isEmpty() && !str(q, "educationRangeCode").equals(str(w, "education"))) continue;
                    if (!str(q, "censusRegisterCode").isEmpty() && !str(q, "censusRegisterCode").equals(str(w, "province"))) continue;
                    if (!str(q, "ageRangeCode").isEmpty() && !str(q, "ageRangeCode").equals(String.valueOf(ageBand(w)))) continue;
                    if (!str(q, "expertiseCode").isEmpty() && !arr(w, "label").contains(new JsonPrimitive(str(q, "expertiseCode")))) continue;
                    l.add(w);
                }
                if (str(q, "orderByCode").equals("price")) l.sort(Comparator.comparing(w -> dec(w, "price")));
                return result(true, "", pager(p, l.stream().map(w -> legacyYuesao(w, 0, host)).collect(Collectors.toList())));
            }
            case "matron/v1/qryYuesaoDetailInfo": {
                JsonObject w = worker(parseInt(p.get("yuesaoId"), 0));
                if (w == null) return result(false, "月嫂不存在", null);
                JsonObject brief = legacyYuesao(w, 0, host);
                List<JsonObject> reviews = new ArrayList<>();
                for (JsonObject c : filter(comments, c -> lng(c, "worker_id") == lng(w, "id")))
                    reviews.add(o("customerName", str(c, "username"), "reviewContent", str(c, "content"), "reviewDate", ymd(lng(c, "create_at")), "reviewStarRating", dbl(c, "score")));
                List<JsonObject> expertise = new ArrayList<>();
                for (JsonElement e : arr(w, "label")) expertise.add(o("expertiseName", e.getAsString()));
                return result(true, "", o("yuesaoBasicInfo", brief, "yuesaoBriefInfo", brief,
                        "yuesaoWorkingInfo", o("careBabyNumStr", served(w) + "个", "selfEvaluation", str(w, "introduce"), "experienceStr", str(w, "desc"),
                                "serviceContent", String.join("、", arr(w, "label").toString().replaceAll("[\\[\\]\"]", "").split(",")), "expertiseList", expertise, "custReviewList", reviews),
                        "yuesaoTrainingInfo", o("trainingList", List.of(o("trainId", "1", "trainSchool", "家家母婴学院", "trainContent", "母婴护理", "trainBeginStr", "2015-03", "trainEndStr", "2015-06")),
                                "certificateList", List.of(o("certificateName", "母婴护理师证", "certificateRelaId", "1", "certificateUrl", img(host, "cert", lng(w, "id")), "imgHeight", 300, "imgWidth", 400))),
                        "yuesaoVideoInfo", o("videoUrl", host + "/files/video_w" + lng(w, "id") + ".mp4", "videoDescription", "自我介绍")));
            }
            case "matron/v1/qryYuesaoCalendar": {
                JsonObject w = worker(parseInt(p.get("yuesaoId"), 0));
                if (w == null) return result(false, "月嫂不存在", null);
                int y = parseInt(p.get("year"), LocalDate.now(ZONE).getYear()), m = parseInt(p.get("month"), LocalDate.now(ZONE).getMonthValue());
                LocalDate first = LocalDate.of(y, m, 1);
                List<long[]> busy = busy(w);
                List<JsonObject> days = new ArrayList<>();
                for (LocalDate d = first; d.getMonthValue() == m; d = d.plusDays(1)) {
                    long s = d.atStartOfDay(ZONE).toEpochSecond();
                    days.add(o("date", d.getDayOfMonth(), "isOccupy", busy.stream().anyMatch(r -> s >= r[0] && s < r[1]) ? 1 : 0));
                }
                return result(true, "", o("year", y, "month", m, "dateList", days));
            }
            case "matron/v1/qryYuesaoServiceInfo": {
                JsonObject w = worker(parseInt(p.get("yuesaoId"), 0));
                if (w == null) return result(false, "月嫂不存在", null);
                List<JsonObject> days = new ArrayList<>();
                for (JsonElement d : seed.getAsJsonObject("config").getAsJsonArray("service_day")) days.add(o("serviceDay", d.getAsInt() + "天", "serviceDayCode", d.getAsString()));
                return result(true, "", o("serviceBrief", str(w, "desc"), "babyNumList", List.of(o("babyNum", "单胎", "babyNumCode", "1"), o("babyNum", "双胞胎", "babyNumCode", "2")),
                        "serviceDayList", days));
            }
            case "matron/v1/getProdInfo":
            case "matron/v1/calculatePrice": {
                String menu = String.valueOf(p.get("prodClassId"));
                return result(true, "", serviceItems(menu).size() > 0 ? menuProduct(menu, String.valueOf(p.get("serviceAreaCode")))
                        : legacyPayInfo(worker(parseInt(p.get("yuesaoId"), 0)), p));
            }
            case "order/v1/orderSubmit":
            case "order/v1/mealOrderSubmit":
            case "order/v1/hospitalCareOrderSubmit": {
                JsonObject s = JsonParser.parseString(p.getOrDefault("orderSumitInfo", "{}")).getAsJsonObject();
                JsonObject ci = s.has("customerInfo") ? s.getAsJsonObject("customerInfo") : new JsonObject();
                JsonObject oi = s.has("orderInfo") ? s.getAsJsonObject("orderInfo") : new JsonObject();
                JsonObject ai = s.has("addressInfo") ? s.getAsJsonObject("addressInfo") : new JsonObject();
                JsonObject yi = s.has("yuesaoInfo") ? s.getAsJsonObject("yuesaoInfo") : new JsonObject();
                long uid = lng(ci, "customerId");
                if (!users.containsKey(uid)) return result(false, "请先登录", null);
                JsonObject w = worker(lng(yi, "yuesaoId"));
                double days = parseInt(str(oi, "serviceDayCode").replaceAll("\\D", ""), 26);
                int num = parseInt(str(oi, "babyNumCode").replaceAll("\\D", ""), 1);
                long due = legacyDay(str(oi, "dueDate"));
                if (due == 0) return result(false, "请选择预约时间", null);
                JsonObject addr = o("id", lng(ai, "addressId"), "mobile", str(ai, "phoneNumber"), "nickname", str(ci, "customerName"), "address", str(ai, "detailAddress"));
                // a hospital order costs the first price of the -6 introduction in the address's area, as its screen shows;
                // a meal order the product that getProdInfo answered for its menu code and area (its sku)
                JsonObject care = path.endsWith("hospitalCareOrderSubmit") ? serviceItems("-6").get(0).getAsJsonObject() : null;
                JsonObject product = care != null ? menuProduct("-6", str(ai, "cityId"))
                        : path.endsWith("mealOrderSubmit") ? menuProduct(str(oi, "prodClassId"), str(oi, "prodSkuId")) : null;
                JsonObject x = newOrder(uid, 1, w, care != null ? str(care, "name") : product != null ? str(product, "prodName") : null, days <= 0 ? 26 : days, num, due, addr, "",
                        product != null ? dec(product, "totalAmount") : null);
                return result(true, "订单提交成功", String.valueOf(lng(x, "id")));
            }
            case "order/v1/qryOrderList":
                return result(true, "", pager(p, filter(orders, x -> lng(x, "user_id") == parseInt(cust, -1)).stream().map(x -> legacyOrder(x, host)).collect(Collectors.toList())));
            case "order/v1/cancelOrder": {
                JsonObject x = findOrder(p.get("orderId"));
                if (x == null || lng(x, "user_id") != parseInt(cust, -1)) return result(false, "订单不存在", null);
                if (integer(x, "process") != 0) return result(false, "该订单不能取消", null);
                x.addProperty("process", 8);
                x.addProperty("status", 0);
                return result(true, "订单已取消", "");
            }
            case "order/v1/qryOrderInfoByOrderId": {
                JsonObject x = findOrder(p.get("orderId"));
                if (x == null) return result(false, "订单不存在", null);
                JsonObject w = worker(lng(x, "caregiver_id"));
                return result(true, "", o("orderCode", str(x, "order_no"), "prodName", str(x, "title"), "yuesaoId", w == null ? 0 : lng(w, "id"),
                        "yuesaoName", w == null ? "" : str(w, "name"), "yuesaoTelephone", w == null ? "" : str(w, "phone")));
            }
            case "order/pay/v1/qryPayInfo": {
                JsonObject x = findOrder(p.get("orderId"));
                if (x == null) return result(false, "订单不存在", null);
                if (integer(x, "process") == 8) return result(false, "订单已取消", null);
                BigDecimal total = dec(x, "total_money"), paid = dec(x, "pay_money");
                boolean first = paid.signum() == 0;
                return result(true, "", o("payMoney", money(first ? total.multiply(new BigDecimal("0.2")) : total.subtract(paid)), "payRate", first ? "0.2" : "0.8",
                        "payType", first ? "订金" : "尾款", "payTypeCode", first ? "prepay" : "restpay"));
            }
            case "order/pay/v1/getThirdPlatSign": {
                JsonObject x = findOrder(p.get("orderId"));
                if (x == null) return result(false, "订单不存在", null);
                String channel = p.getOrDefault("payChannel", "");
                System.out.println("[backend] payment request for order " + lng(x, "id") + " via " + channel + " (stays unpaid)");
                return result(true, "", o("payChannel", channel,
                        "aliPayCredencial", o("sign", "stand-in", "notSign", "partner=\"0\"&out_trade_no=\"" + str(x, "order_no") + "\"&total_fee=\"" + p.get("payMoney") + "\"", "signType", "RSA"),
                        "wxCredencial", o("appid", "WXPAYAPPID", "partnerid", "0000000000", "prepayid", "wx" + lng(x, "id") + now(), "packageValue", "Sign=WXPay",
                                "nonceStr", Long.toHexString(random.nextLong()), "timeStamp", String.valueOf(now()), "sign", "stand-in")));
            }
            case "order/v1/adjustDueDate": {
                JsonObject info = JsonParser.parseString(p.getOrDefault("adjustDueDateInfo", "{}")).getAsJsonObject();
                JsonObject x = findOrder(str(info, "orderId"));
                if (x == null) return result(false, "订单不存在", null);
                if (legacyDay(str(info, "adjustDueDate")) == 0) return result(false, "请选择预产期", null);
                x.addProperty("schedule_date", legacyDay(str(info, "adjustDueDate")));
                return result(true, "预产期已调整", o("orderBaseInfo", o("orderId", lng(x, "id"), "createDate", ymd(lng(x, "create_at")), "orderCode", str(x, "order_no"),
                        "orderDate", ymd(lng(x, "schedule_date")), "totalAmount", str(x, "total_money")), "tacheList", new JsonArray()));
            }
            case "matron/v1/qryCommentPageInfo": {
                JsonObject w = worker(parseInt(p.get("yuesaoId"), 0));
                if (w == null) return result(false, "月嫂不存在", null);
                return result(true, "", reviewSetting(w, host));
            }
            case "order/v1/submitComment": {
                JsonObject r = JsonParser.parseString(p.getOrDefault("reviewInfo", "{}")).getAsJsonObject();
                JsonObject w = worker(lng(r, "yuesaoId"));
                if (w == null) return result(false, "月嫂不存在", null);
                if (str(r, "reviewContent").trim().isEmpty()) return result(false, "请输入评价内容", null);
                JsonObject x = users.get(lng(r, "customerId"));
                comments.add(0, o("id", ++nextId, "worker_id", lng(w, "id"), "role", integer(w, "role"), "user_id", lng(r, "customerId"),
                        "username", lng(r, "postedAnonymous") == 1 ? "匿名用户" : x == null ? str(r, "customerName") : str(x, "nickname"),
                        "content", str(r, "reviewContent"), "score", Math.max(1, Math.min(5, lng(r, "reviewStarRating"))), "create_at", now(),
                        "product_days", "", "image", new JsonArray()));
                JsonObject ord = findOrder(str(r, "orderId"));
                if (ord != null && integer(ord, "process") == 4) ord.addProperty("process", 5);
                return result(true, "评价成功", reviewSetting(w, host));
            }
            case "cust/collection/v1/qryIfYuesaoCollected": {
                JsonObject f = fav(parseInt(cust, -1), parseInt(p.get("yuesaoId"), 0));
                return result(true, "", f == null ? "-1" : String.valueOf(lng(f, "id")));
            }
            case "cust/collection/v1/addYuesaoCollection": {
                JsonObject w = worker(parseInt(p.get("yuesaoId"), 0));
                if (w == null || !users.containsKey((long) parseInt(cust, -1))) return result(false, "收藏失败", null);
                JsonObject f = fav(parseInt(cust, -1), lng(w, "id"));
                if (f == null) {
                    f = o("id", ++nextId, "type", integer(w, "role"), "refer_id", lng(w, "id"), "owner_id", parseInt(cust, -1), "create_at", now());
                    favs.add(0, f);
                }
                return result(true, "收藏成功", String.valueOf(lng(f, "id")));
            }
            case "cust/collection/v1/deleteYuesaoCollection": {
                long id = parseInt(p.get("collectYuesaoId"), 0);
                return result(favs.removeIf(f -> lng(f, "id") == id), "已取消收藏", true);
            }
            case "cust/collection/v1/qryYuesaoCollectList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : favs)
                    if (lng(f, "owner_id") == parseInt(cust, -1) && worker(lng(f, "refer_id")) != null) l.add(legacyYuesao(worker(lng(f, "refer_id")), lng(f, "id"), host));
                return result(true, "", pager(p, l));
            }
            case "cust/collection/v1/operArticleCollection": {
                String key = cust + "/" + p.get("articleId");
                boolean had = articleFavs.stream().anyMatch(a -> str(a, "key").equals(key));
                if ("qry".equalsIgnoreCase(p.get("operType"))) return result(true, "", had ? p.get("articleId") : "-1");
                boolean add = !"cancel".equalsIgnoreCase(p.get("operType")) && !"0".equals(p.get("operType")) && !"delete".equalsIgnoreCase(p.get("operType"));
                articleFavs.removeIf(a -> str(a, "key").equals(key));
                if (add) articleFavs.add(o("key", key));
                return result(true, add ? "收藏成功" : "已取消收藏", add ? p.get("articleId") : "-1");
            }
            case "information/v1/qryArticleCommentList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("article_comments")) {
                    JsonObject c = e.getAsJsonObject();
                    if (str(c, "article_id").equals(p.get("articleId")))
                        l.add(o("customerNickName", str(c, "username"), "commentTime", str(c, "create_at"), "commentContent", str(c, "content"), "headImgUrl", img(host, "u", lng(c, "user_id"))));
                }
                return result(true, "", pager(p, l));
            }
            case "information/v1/qryArticleListForMainPage": {
                List<JsonObject> groups = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    List<JsonObject> l = new ArrayList<>();
                    for (JsonObject a : articles)
                        if (lng(a, "category_id") == lng(c, "id"))
                            l.add(o("articleTitle", str(a, "title"), "atricleUrl", img(host, "a", lng(a, "id")), "articleContentUrl",
                                    "https://m.maternity.example/a/ArticleShow/" + lng(a, "id") + ".html", "articleId", lng(a, "id"), "articleDescribe", str(a, "desp")));
                    groups.add(o("categoryName", str(c, "title"), "categoryCode", str(c, "id"), "articleList", l));
                }
                return result(true, "", groups);
            }
            case "cust/address/v1/qryAddressList":
                return result(true, "", filter(addresses, a -> lng(a, "user_id") == parseInt(cust, -1)).stream().map(this::legacyAddress).collect(Collectors.toList()));
            case "cust/address/v1/deleteAddress": {
                long id = parseInt(p.get("addressId"), 0);
                return result(addresses.removeIf(a -> lng(a, "id") == id), "删除成功", "");
            }
            case "cust/address/v1/addAddress":
            case "cust/address/v1/updateAddress": {
                JsonObject a = JsonParser.parseString(p.getOrDefault("addressInfo", "{}")).getAsJsonObject();
                if (str(a, "detailAddress").isEmpty() && str(a, "address").isEmpty()) return result(false, "请填写完整的地址", null);
                JsonObject x = null;
                if (path.endsWith("updateAddress")) for (JsonObject y : addresses) if (lng(y, "id") == lng(a, "addressId")) x = y;
                if (x == null) {
                    x = o("id", ++nextId, "user_id", lng(a, "customerId"), "default", 0);
                    addresses.add(x);
                }
                // the legacy editor sends no contact: an update keeps the stored one
                x.addProperty("nickname", str(a, "customerName").isEmpty() && x.has("nickname") ? str(x, "nickname") : str(a, "customerName"));
                x.addProperty("mobile", str(a, "phoneNumber").isEmpty() && x.has("mobile") ? str(x, "mobile") : str(a, "phoneNumber"));
                x.addProperty("address", str(a, "detailAddress").isEmpty() ? str(a, "address") : str(a, "detailAddress"));
                x.addProperty("provice", lng(a, "provId"));
                x.addProperty("city", lng(a, "cityId"));
                x.addProperty("town", lng(a, "countyId"));
                return result(true, "保存成功", lng(x, "id"));
            }
            case "prod/v1/qryProdIntroduction": {
                String area = String.valueOf(p.get("serviceAreaCode"));
                List<JsonObject> types = new ArrayList<>();
                for (JsonElement e : serviceItems(p.get("parentMenuCode"))) {
                    JsonObject t = e.getAsJsonObject();
                    List<JsonObject> items = new ArrayList<>();
                    String[][] kinds = {{"住家", "home"}, {"不住家", "day"}};
                    for (int k = 0; k < kinds.length; k++) {
                        List<JsonObject> prices = new ArrayList<>();
                        for (JsonElement r : arr(t, "prices")) {
                            JsonArray row = r.getAsJsonArray();
                            prices.add(o("servicePriceName", row.get(0).getAsString(), "servicePrice", servicePrice(row, 2 + k, area),
                                    "servicePriceCode", row.get(1).getAsString(), "mappingKey", "yuesaoLevelCode"));
                        }
                        items.add(o("itemTypeName", kinds[k][0], "itemTypeCode", kinds[k][1], "mappingKey", "serviceType", "priceList", prices));
                    }
                    types.add(o("menuItemCode", str(t, "code"), "menuItemName", str(t, "name"), "contentUrl", "https://m.maternity.example/html/service_" + str(t, "code").substring(1) + ".html", "itemTypeList", items));
                }
                return result(true, "", types);
            }
            default:
                return result(false, "未知接口: " + path, null);
        }
    }

    private JsonObject findOrder(String id) {
        for (JsonObject o : orders) if (str(o, "id").equals(id) || str(o, "order_no").equals(id)) return o;
        return null;
    }

    private JsonObject reviewSetting(JsonObject w, String host) {
        List<JsonObject> ratings = new ArrayList<>();
        String[][] r = {{"good", "好评"}, {"normal", "中评"}, {"bad", "差评"}};
        for (String[] x : r)
            ratings.add(o("reviewRatingCode", x[0], "reviewRating", x[1], "reviewOptionList", List.of(
                    o("reviewOption", "专业", "reviewOptionCode", x[0] + "1"), o("reviewOption", "耐心", "reviewOptionCode", x[0] + "2"), o("reviewOption", "守时", "reviewOptionCode", x[0] + "3"))));
        return o("yuesaoBriefInfo", legacyYuesao(w, 0, host), "reviewRatingList", ratings);
    }
}
