package cn.com.ry.app.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's API server (StudentApi at https://api.app.example/api/), which cannot be
 * had here; it answers every StudentApi call on 127.0.0.1 with data from seed.json beside it.
 * <p>
 * Each call is matched by its HTTP method and path exactly as StudentApi declares them (anything
 * else answers 404) and reads its parameters by the names StudentApi gives them. Replies are JSON
 * in the shape the app's reply classes read: "result_code" "10000" on success, else a code the
 * screens branch on, and "return_msg". A token that is unknown or was replaced answers 31001.
 * Reads answer from the store (the seed, loaded anew by reset()), writes change it. Purchases
 * start empty and only markPaid() adds one: the pay calls always answer unpaid. Files (the
 * seed's "files", uploads) are served under /files/ (a missing .png or note page answers
 * placeholder.png), a payUrl's pay page under /pay/detail, the shop's product list and product
 * pages under /pages/Web/purchase/; "${server}" in the seed is this root URL. Tests start it
 * in-process (TestSupport.server()); main() runs one on its own.
 */
public final class ApiServer extends Dispatcher {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private static final String[] EXAM_RADAS = {"reportInitRada", "scoreInfoRada", "scoreCompareRada",
            "stuEnrolmentRada", "stuSubjectCompareRada", "shiftInSchoolRada", "shiftInClassRada",
            "schoolShiftInResultRada", "classShiftInResultRada", "preSubjectScoreCompareRada", "leadInfo"};
    private static final String[] SUBJECT_RADAS = {"reportInitRada", "subScoreInfoRada", "stuKnowShiftRada",
            "testDifficultyShiftRada", "qbListRada", "analylistRada", "aplistRada", "stulistRada"};

    /** A reply that is not success: thrown by a handler, answered as result_code + return_msg. */
    static final class Fail extends RuntimeException {
        final JsonObject reply;

        Fail(String code, String msg) {
            super(code + " " + msg);
            reply = put(new JsonObject(), "result_code", code, "return_msg", msg);
        }

        Fail with(Object... kv) {
            put(reply, kv);
            return this;
        }
    }

    private interface Handler {
        JsonObject answer(Req q);
    }

    private final MockWebServer web = new MockWebServer();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Random random = new Random();
    private String root;
    private JsonObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    /** access_token → uid; a new sign-in or password change drops the uid's older tokens. */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** phone → the verify code last sent to it (the SMS gateway). */
    private final Map<String, String> codes = new HashMap<>();
    /** studentSourceId → product id paid for → the time it was paid; only markPaid adds. */
    private final Map<Integer, Map<String, Long>> paid = new HashMap<>();

    private ApiServer() {
    }

    /** Starts a stand-in on 127.0.0.1 at a free port, with the seed loaded. */
    public static ApiServer start() {
        return start(0);
    }

    /** Starts a stand-in on 127.0.0.1 at port (0: a free one), with the seed loaded. */
    public static ApiServer start(int port) {
        QUIET.setLevel(Level.WARNING);
        ApiServer server = new ApiServer();
        server.routes();
        server.web.setDispatcher(server);
        try {
            server.web.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.root = "http://127.0.0.1:" + server.web.getPort() + "/";
        server.reset();
        return server;
    }

    /** Runs a stand-in until the process is stopped: [port], default a free one. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in: " + server.url("/api/") + " (run the app with -Dapi.base.url=" + server.url("/api/")
                + " -Dshop.base.url=" + server.url("/") + ")");
        Thread.currentThread().join();
    }

    /** The URL of path on this server, e.g. url("/api/") for the app's base URL. */
    public HttpUrl url(String path) {
        return HttpUrl.get(root).resolve(path);
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    /** Reloads the seed; drops tokens, verify codes, uploads and purchases. */
    public synchronized void reset() {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            data = new JsonParser().parse(text.replace("${server}", root)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.clear();
        for (Map.Entry<String, JsonElement> f : data.getAsJsonObject("files").entrySet()) {
            String v = f.getValue().getAsString();
            files.put(f.getKey(), v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7))
                    : v.getBytes(StandardCharsets.UTF_8));
        }
        for (JsonElement u : arr("users")) {
            JsonObject user = u.getAsJsonObject();
            user.addProperty("passwd", encode(user.remove("password").getAsString()));
        }
        tokens.clear();
        codes.clear();
        paid.clear();
    }

    /** The SMS gateway's view: the code last sent to phone, or null. */
    public synchronized String lastVerifyCode(String phone) {
        return codes.get(phone);
    }

    /** Marks productId paid for the seed's student (the only way a purchase is made). */
    public synchronized void markPaid(String productId) {
        paidOf(data.get("dataSource").getAsInt()).put(productId, System.currentTimeMillis());
    }

    /** The live store (the loaded seed); a test may change it to set up a case. */
    public JsonObject data() {
        return data;
    }

    /** What the app sends for a password: hex of the UTF-8 bytes of the MD5 hex of the text. */
    static String encode(String plain) {
        try {
            return hex(hex(MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)))
                    .getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------------------------- dispatch

    @Override
    public synchronized MockResponse dispatch(RecordedRequest raw) {
        List<String> segs = raw.getRequestUrl().pathSegments();
        String method = raw.getMethod();
        if (segs.size() == 2 && segs.get(0).equals("files") && method.equals("GET")) {
            byte[] bytes = files.get(segs.get(1));
            // a note's or paper's pages are its path + the page index, with no extension
            if (bytes == null && (segs.get(1).endsWith(".png") || !segs.get(1).contains("."))) {
                bytes = files.get("placeholder.png");
            }
            return bytes == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(new okio.Buffer().write(bytes));
        }
        if (segs.equals(Arrays.asList("pay", "detail")) && method.equals("GET")) {
            HttpUrl page = HttpUrl.parse(String.valueOf(raw.getRequestUrl().queryParameter("url")));
            return productPage(page == null ? null : page.pathSegments().get(page.pathSize() - 1));
        }
        if (segs.equals(Arrays.asList("pages", "Web", "purchase", "purchase_detail.html")) && method.equals("GET")) {
            return productPage(raw.getRequestUrl().queryParameter("productId"));
        }
        if (segs.equals(Arrays.asList("pages", "Web", "purchase", "purchase_list.html")) && method.equals("GET")) {
            return shopList();
        }
        if (segs.isEmpty() || !segs.get(0).equals("api")) {
            return new MockResponse().setResponseCode(404);
        }
        Req q = new Req(raw);
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] pattern = route.getKey().split(" ");
            if (pattern[0].equals(method) && match(pattern[1].split("/"), segs.subList(1, segs.size()), q)) {
                JsonObject reply;
                try {
                    reply = route.getValue().answer(q);
                } catch (Fail f) {
                    reply = shape(pattern[1], q, f.reply);
                } catch (RuntimeException e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(GSON.toJson(reply));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private static boolean match(String[] pattern, List<String> segs, Req q) {
        if (pattern.length != segs.size()) {
            return false;
        }
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) {
                vars.put(pattern[i].substring(1, pattern[i].length() - 1), segs.get(i));
            } else if (!pattern[i].equals(segs.get(i))) {
                return false;
            }
        }
        q.params.putAll(vars);
        return true;
    }

    /** Two replies are read by deserializers that need these keys even when they fail. */
    private static JsonObject shape(String path, Req q, JsonObject reply) {
        if (path.equals("exam/generalAnalysis")) {
            put(reply, "isPay", "0", "je_id", q.i("je_id"));
        } else if (path.equals("report") && !reply.has("isPay")) {
            put(reply, "isPay", "1", "reportPhaseList", new JsonArray());
        }
        return reply;
    }

    private void get(String path, Handler h) {
        routes.put("GET " + path, h);
    }

    private void post(String path, Handler h) {
        routes.put("POST " + path, h);
    }

    // ----------------------------------------------------------------------------- JSON helpers

    private static JsonObject ok() {
        return put(new JsonObject(), "result_code", "10000", "return_msg", "成功");
    }

    /** Adds key, value pairs (String, Number, Boolean or JsonElement) to o. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? com.google.gson.JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k));
            }
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private JsonArray arr(String name) {
        JsonArray a = data.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    private static JsonObject find(JsonArray a, String key, Object value) {
        for (JsonElement e : a) {
            if (str(e.getAsJsonObject(), key).equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Items whose key equals value; all items when value is "" (no filter asked). */
    private static JsonArray where(JsonArray a, String key, Object value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            if (String.valueOf(value).isEmpty() || str(e.getAsJsonObject(), key).equals(String.valueOf(value))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The page after the item whose idKey is lastId ("", "0" or "-1": the first page). */
    private static JsonArray page(JsonArray list, String idKey, String lastId, int size) {
        JsonArray out = new JsonArray();
        boolean on = lastId.isEmpty() || lastId.equals("0") || lastId.equals("-1");
        for (JsonElement e : list) {
            if (on && (size <= 0 || out.size() < size)) {
                out.add(e);
            }
            on |= str(e.getAsJsonObject(), idKey).equals(lastId);
        }
        return out;
    }

    private interface Mapper {
        JsonElement apply(JsonObject o);
    }

    private static JsonArray map(JsonArray a, Mapper f) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            out.add(f.apply(e.getAsJsonObject()));
        }
        return out;
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    // ------------------------------------------------------------------------ accounts and data

    /** The signed-in account of the request's access_token, or 31001. */
    private JsonObject user(Req q) {
        Integer uid = tokens.get(q.s("access_token"));
        if (uid == null) {
            throw new Fail("31001", "登录已失效，请重新登录");
        }
        return q.user = find(arr("users"), "uid", uid);
    }

    /** The account already known to this request (login sets it), else user(q). */
    private JsonObject signedIn(Req q) {
        return q.user != null ? q.user : user(q);
    }

    private String newToken(int uid) {
        tokens.values().removeIf(v -> v == uid);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, uid);
        return token;
    }

    private JsonObject account(String name) {
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "unm").equals(name) || str(u, "mobile").equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** A section of the seed's student data; empty for an account bound to no such student. */
    private JsonArray mine(Req q, String name) {
        signedIn(q);
        return str(q.user, "studentSourceId").equals(str(data, "dataSource")) ? arr(name) : new JsonArray();
    }

    private Map<String, Long> paidOf(int studentSourceId) {
        return paid.computeIfAbsent(studentSourceId, k -> new LinkedHashMap<>());
    }

    /** Paid for by the request's student; a product id "" (no product) counts as free. */
    private boolean paid(Req q, String productId) {
        return productId.isEmpty() || paidOf(signedIn(q).get("studentSourceId").getAsInt()).containsKey(productId);
    }

    private boolean member(Req q) {
        return paid(q, str(data, "memberProduct"));
    }

    /** A member's expiry ("yyyy-MM-dd"): the member product's term in months from its payment; "" for none. */
    private String expiDate(Req q) {
        Long since = paidOf(signedIn(q).get("studentSourceId").getAsInt()).get(str(data, "memberProduct"));
        if (since == null) {
            return "";
        }
        Calendar until = Calendar.getInstance();
        until.setTimeInMillis(since);
        until.add(Calendar.MONTH, find(arr("products"), "product_id", str(data, "memberProduct")).get("months").getAsInt());
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(until.getTime());
    }

    private String payUrl(Object productId) {
        return root + "pay/detail?url=" + root + "product/" + productId;
    }

    private JsonObject product(Object id, String kind) {
        JsonObject p = find(arr("products"), "product_id", id);
        if (p == null || !str(p, "kind").equals(kind)) {
            throw new Fail("71001", "商品不存在");
        }
        return p;
    }

    /** Notes and papers: paid, or taken for free (getNoteForFree). */
    private boolean owned(Req q, JsonObject p) {
        JsonArray free = q.user.getAsJsonArray("freeNotes");
        return paid(q, str(p, "product_id")) || free != null && free.contains(p.get("product_id"));
    }

    private JsonObject userInfo(Req q, String token) {
        JsonObject u = q.user.deepCopy();
        for (String k : new String[]{"passwd", "reportPhases", "freeNotes", "sno", "webToken"}) {
            u.remove(k);
        }
        boolean member = member(q);
        put(u, "access_token", token, "isMember", member ? 1 : 0, "memberFlg", member ? 1 : 0,
                "buyButton", member ? 2 : 1, "expiDate", expiDate(q), "payUrl", payUrl(str(data, "memberProduct")),
                "userBindStatu", bound(q) ? 1 : 0,
                "messageFlg", where(mine(q, "messages"), "readStatus", 0).size() > 0 ? 1 : 0,
                "feedBackFlg", unreadReplies(q) ? 1 : 0);
        JsonObject reply = ok();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    private boolean bound(Req q) {
        return q.user.get("statu").getAsInt() == 2;
    }

    private boolean unreadReplies(Req q) {
        for (JsonElement f : where(arr("feedback"), "uid", signedIn(q).get("uid"))) {
            if (where(f.getAsJsonObject().getAsJsonArray("replies"), "readStatus", 0).size() > 0) {
                return true;
            }
        }
        return false;
    }

    private JsonArray reportPhases(Req q, String selected) {
        JsonArray phases = q.user.has("reportPhases") ? q.user.getAsJsonArray("reportPhases") : new JsonArray();
        return map(phases, p -> put(p.deepCopy(), "currentSelSign",
                str(p, "studentSourceId").equals(selected.isEmpty() ? str(q.user, "studentSourceId") : selected) ? 1 : 0));
    }

    /** Binds the account to a roster entry (a student of an exam): status 2. */
    private void bind(JsonObject u, JsonObject r) {
        put(u, "statu", 2, "studentSourceId", r.get("studentSource").getAsInt(), "sno", str(r, "sno"),
                "studentNm", str(r, "name"), "phaseId", r.get("phaseId"), "gradeId", r.get("gradeId"), "gradeNm", str(r, "grade"),
                "admissionYear", r.get("admissionYear"), "schoolId", r.get("schoolId"), "schoolNm", str(r, "school"),
                "classId", r.get("classId"), "classNm", str(r, "clazz"), "provinceId", r.get("provinceId"),
                "province", str(r, "province"), "cityId", r.get("cityId"), "city", str(r, "city"),
                "districtId", r.get("districtId"), "district", str(r, "district"));
        JsonArray phases = u.has("reportPhases") ? u.getAsJsonArray("reportPhases") : new JsonArray();
        if (find(phases, "studentSourceId", str(r, "studentSource")) == null) {
            phases.add(put(new JsonObject(), "phaseNm", str(find(arr("phases"), "phaseId", str(r, "phaseId")), "phaseNm"),
                    "studentSourceId", str(r, "studentSource"), "admission_year", str(r, "admissionYear")));
        }
        u.add("reportPhases", phases);
    }

    private String checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new Fail("30003", "验证码错误");
        }
        return codes.remove(phone);
    }

    // ------------------------------------------------------------------------------ exam helpers

    private JsonObject exam(Req q, Object jeId) {
        JsonObject e = find(mine(q, "exams"), "jeId", jeId);
        if (e == null) {
            throw new Fail("33001", "没有找到这次考试");
        }
        return e;
    }

    private JsonObject subject(JsonObject exam, Object phaseSubjectId) {
        JsonObject s = find(exam.getAsJsonArray("subjects"), "phaseSubjectId", phaseSubjectId);
        if (s == null) {
            throw new Fail("33001", "没有找到这门学科");
        }
        return s;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject examInfo(Req q, JsonObject e) {
        return put(pick(e, "jeId", "exam", "examDate", "status", "totalScore", "totalScoreCrank", "rankFlg", "new",
                "answer_sheet_flg", "rpUrl", "message", "check", "globalEndDate", "timeFlg", "urlId"),
                "lastId", str(e, "jeId"), "buyStatus", !str(e, "productId").isEmpty() && paid(q, str(e, "productId")) ? 1 : 0);
    }

    /** The report's analysis is open once its product is paid. */
    private JsonObject paidSubject(Req q) {
        JsonObject e = exam(q, q.i("je_id"));
        if (e.has("detailCode") || !paid(q, str(e, "productId"))) {
            throw new Fail("33010", "购买报告后可查看学科分析");
        }
        return subject(e, q.i("phaseSubjectId"));
    }

    private JsonObject pointDetail(Req q, String listKey, String idKey, String... keys) {
        JsonObject s = paidSubject(q);
        JsonObject p = find(list(s, listKey), idKey, q.s(idKey));
        if (p == null) {
            throw new Fail("33001", "没有找到这个考点");
        }
        JsonArray ds = new JsonArray();
        for (JsonElement tq : p.getAsJsonArray("tqIds")) {
            JsonObject question = find(list(s, "questions"), "testQuestionId", tq.getAsString());
            ds.add(put(new JsonObject(), "question_showno", str(question, "no"), "test_question_id", tq));
        }
        JsonObject reply = put(ok(), "test_page_id", s.get("testPageId"), "dsQuestions", ds);
        for (Map.Entry<String, JsonElement> e : pick(p, keys).entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    private static JsonArray peers(JsonObject exam) {
        return list(exam, "peers");
    }

    private static JsonObject me(JsonObject exam) {
        JsonObject me = find(peers(exam), "student_id", str(exam, "studentId"));
        if (me == null) {
            throw new Fail("36002", "这次考试没有PK数据");
        }
        return me;
    }

    /** Share of the others with the same value at key that scored lower, in percent ("75"). */
    private static String beaten(JsonObject exam, JsonObject me, String key) {
        int others = 0;
        int lower = 0;
        for (JsonElement e : peers(exam)) {
            JsonObject p = e.getAsJsonObject();
            if (p != me && str(p, key).equals(str(me, key))) {
                others++;
                lower += num(p, "totalScore") < num(me, "totalScore") ? 1 : 0;
            }
        }
        return String.valueOf(others == 0 ? 0 : Math.round(100f * lower / others));
    }

    /** 1 + the schoolmates above total. */
    private static int rank(JsonObject exam, JsonObject me, double total) {
        int rank = 1;
        for (JsonElement e : peers(exam)) {
            JsonObject p = e.getAsJsonObject();
            rank += p != me && str(p, "school_id").equals(str(me, "school_id")) && num(p, "totalScore") > total ? 1 : 0;
        }
        return rank;
    }

    private JsonArray namesakes(Req q, JsonObject exam) {
        JsonArray out = new JsonArray();
        for (JsonElement e : peers(exam)) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "student_nm").equals(q.s("studentNm")) && !str(p, "student_id").equals(str(exam, "studentId"))
                    && (q.s("schoolId").isEmpty() || str(p, "school_id").equals(q.s("schoolId")))
                    && (q.s("classId").isEmpty() || str(p, "class_id").equals(q.s("classId")))) {
                out.add(p);
            }
        }
        if (out.size() == 0) {
            throw new Fail("36001", "没有找到这位同学");
        }
        return out;
    }

    private static JsonArray distinct(JsonArray a, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            JsonObject o = pick(e.getAsJsonObject(), keys);
            if (!out.contains(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonArray subjectScores(JsonObject exam) {
        return map(list(exam, "subjects"), s -> put(pick(s, "score", "crank", "level", "crate"), "subject", str(s, "subjectNm")));
    }

    // ------------------------------------------------------------------------ question helpers

    /** The seed's questions are the seed student's; an upload is its uploader's. */
    private JsonArray myQuestions(Req q) {
        JsonArray mine = mine(q, "questions");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("questions")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("uid") ? o.get("uid").equals(q.user.get("uid")) : mine.contains(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonArray questions(Req q, int tab) {
        JsonArray out = new JsonArray();
        JsonArray favorites = arr("favorites");
        for (JsonElement e : myQuestions(q)) {
            JsonObject o = e.getAsJsonObject();
            if (tab == 2 ? favorites.contains(o.get("testQuestionId")) : o.get("wqType").getAsInt() == tab + 1) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject question(Req q, String id) {
        JsonObject o = find(myQuestions(q), "testQuestionId", id);
        if (o == null) {
            throw new Fail("39001", "没有找到这道题");
        }
        return o;
    }

    private JsonObject record(JsonObject o) {
        boolean favorite = arr("favorites").contains(o.get("testQuestionId"));
        return put(o.deepCopy(), "lastId", o.get("testQuestionId"), "lastIdKey", str(o, "testQuestionId"),
                "isFavor", favorite ? 1 : 0, "favorFlg", favorite ? 1 : 0);
    }

    private JsonObject knowPointRef(String id, int count, int row) {
        return put(new JsonObject(), "know_point_id", id, "know_point_nm",
                str(find(arr("knowPoints"), "knowPointId", id), "knowPointNm"), "num", count, "rownum", row);
    }

    private JsonObject detail(JsonObject o, JsonArray knowPointIds) {
        JsonArray kps = new JsonArray();
        for (JsonElement id : knowPointIds) {
            kps.add(knowPointRef(id.getAsString(), 1, kps.size() + 1));
        }
        return put(ok(), "swqvList", put(new JsonArray(), record(o)), "swqkpaList", kps);
    }

    private static JsonArray put(JsonArray a, JsonElement e) {
        a.add(e);
        return a;
    }

    /** Subjects of the questions with their count, as the wrong-question home lists them. */
    private JsonArray bySubject(JsonArray qs) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : qs) {
            counts.merge(str(e.getAsJsonObject(), "phaseSubjectId"), 1, Integer::sum);
        }
        JsonArray out = new JsonArray();
        counts.forEach((id, n) -> out.add(put(new JsonObject(), "phaseSubjectId", Integer.valueOf(id),
                "subjectNm", str(find(arr("subjects"), "phaseSubjectId", id), "subjectNm"), "wqCount", n)));
        return out;
    }

    private String saveFile(String prefix, byte[] bytes) {
        String name = prefix + "-" + (files.size() + 1) + ".jpg";
        files.put(name, bytes);
        return root + "files/" + name;
    }

    private JsonObject eawk(Req q, String id) {
        JsonObject e = find(mine(q, "eawks"), "eawkId", id);
        if (e == null) {
            throw new Fail("40001", "没有找到这份作业");
        }
        return e;
    }

    private JsonObject qrCode(Req q, String... kinds) {
        JsonObject c = find(arr("qrCodes"), "code", q.s("qrCoderUrl"));
        if (c == null || !Arrays.asList(kinds).contains(str(c, "kind"))) {
            throw new Fail("34001", "无法识别的二维码");
        }
        return c;
    }

    private JsonObject noteView(Req q, JsonObject p, boolean info) {
        boolean owned = owned(q, p);
        JsonObject o = put(pick(p, "author", "discount_price", "price", "product_id", "product_nm", "phase_subject_id",
                "school_nm", "subject_nm", "product_picture"), "buy_status", owned ? "1" : "0",
                "note_path", owned ? str(p, "note_path") : "", "payUrl", payUrl(str(p, "product_id")));
        if (info) {
            o.addProperty("product_picture", list(p, "product_picture").get(0).getAsString());
        }
        return o;
    }

    private JsonArray products(String kind) {
        return where(arr("products"), "kind", kind);
    }

    private JsonObject paper(Req q, JsonObject p) {
        boolean open = owned(q, p) || num(p, "discount_price") == 0;
        return put(pick(p, "discount_price", "price", "product_id", "product_nm", "product_picture"),
                "buy_status", owned(q, p) ? 1 : 0, "payUrl", payUrl(str(p, "product_id")),
                "picUrl", open ? str(p, "note_path") : "", "note_path", open ? str(p, "note_path") : "",
                "picTotalCount", open ? p.get("pages").getAsInt() : 0);
    }

    private JsonObject dailyRead(String id) {
        JsonObject d = id.isEmpty() ? arr("dailyReads").get(0).getAsJsonObject() : find(arr("dailyReads"), "id", id);
        if (d == null) {
            throw new Fail("41001", "没有找到这篇文章");
        }
        return put(ok(), "dailyRead", put(new JsonArray(), d));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ----------------------------------------------------------------------------------- routes

    private void routes() {
        // accounts -------------------------------------------------------------------------------
        post("user/sendVerifyCode", q -> {
            String phone = q.s("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail("30004", "请输入正确的手机号");
            }
            JsonObject u = account(q.s("unm").isEmpty() ? phone : q.s("unm"));
            if (q.i("isNew") == 1 && account(phone) != null) {
                throw new Fail("30005", "该手机号已注册");
            }
            if (q.i("isNew") != 1 && (u == null || !str(u, "mobile").equals(phone))) {
                throw new Fail("30006", "手机号与账号不符");
            }
            codes.put(phone, String.format("%06d", random.nextInt(1000000)));
            System.out.println("API stand-in: verify code for " + phone + ": " + codes.get(phone));
            return ok();
        });
        post("user/register", q -> {
            checkCode(q.s("unm"), q.s("verifyCode"));
            if (account(q.s("unm")) != null) {
                throw new Fail("30005", "该手机号已注册");
            }
            int uid = 0;
            for (JsonElement u : arr("users")) {
                uid = Math.max(uid, u.getAsJsonObject().get("uid").getAsInt());
            }
            arr("users").add(put(new JsonObject(), "uid", uid + 1, "unm", q.s("unm"), "mobile", q.s("unm"), "passwd", q.s("passwd"),
                    "userType", q.i("userType"), "statu", 0, "studentSourceId", 0, "phaseId", 0, "studentNm", "", "headPath", ""));
            return put(ok(), "access_token", newToken(uid + 1));
        });
        post("user/login", q -> {
            JsonObject u = account(q.s("unm"));
            if (u == null || !str(u, "passwd").equals(q.s("passwd"))) {
                throw new Fail("30001", "用户名或密码错误");
            }
            q.user = u;
            return userInfo(q, newToken(u.get("uid").getAsInt()));
        });
        post("user/retrievePassword", q -> {
            JsonObject u = account(q.s("unm"));
            if (u == null || !str(u, "mobile").equals(q.s("phone"))) {
                throw new Fail("30006", "手机号与账号不符");
            }
            checkCode(q.s("phone"), q.s("verifyCode"));
            u.addProperty("passwd", q.s("passwd"));
            tokens.values().removeIf(v -> v == u.get("uid").getAsInt());
            return ok();
        });
        get("user/userInfo/{access_token}", q -> {
            user(q);
            return userInfo(q, q.s("access_token"));
        });
        post("user/modPass", q -> {
            JsonObject u = user(q);
            if (!str(u, "passwd").equals(q.s("passwd"))) {
                throw new Fail("30002", "原密码错误");
            }
            u.addProperty("passwd", q.s("npasswd"));
            return put(ok(), "access_token", newToken(u.get("uid").getAsInt()));
        });
        post("user/modMobiles", q -> {
            JsonObject u = user(q);
            for (String k : new String[]{"mobile", "parentsMobile"}) {
                if (!q.s(k).isEmpty()) {
                    u.addProperty(k, q.s(k));
                }
            }
            return ok();
        });
        post("user/completeUserInfo", q -> {
            JsonObject u = user(q);
            // The profile screen sends one change at a time: a field not sent, or a number sent as
            // -1, keeps its value. The user's gradeId is the phase grade's id, as the app reads it.
            java.util.function.Predicate<String> given = k -> q.params.containsKey(k) && q.i(k) != -1;
            if (given.test("studentNm") && q.s("studentNm").trim().isEmpty()
                    || given.test("schoolNm") && q.s("schoolNm").trim().isEmpty()) {
                throw new Fail("30007", "请填写完整的资料");
            }
            for (String k : new String[]{"studentNm", "schoolNm", "classNm", "gender", "admissionYear", "phaseId"}) {
                if (given.test(k)) {
                    put(u, k, k.endsWith("Nm") ? q.s(k) : (Object) q.i(k));
                }
            }
            if (given.test("schoolNm")) {
                JsonObject school = find(arr("schools"), "schoolNm", q.s("schoolNm"));
                put(u, "schoolId", school == null ? 0 : school.get("schoolId").getAsInt());
            }
            if (given.test("phaseGradeId")) {
                JsonObject grade = find(arr("grades"), "phaseGradeId", q.i("phaseGradeId"));
                put(u, "gradeId", q.i("phaseGradeId"), "gradeNm", grade == null ? "" : str(grade, "gradeNm"));
            }
            for (String[] k : new String[][]{{"province", "provinces"}, {"city", "cities"}, {"district", "districts"}}) {
                if (given.test(k[0] + "Id")) {
                    put(u, k[0] + "Id", q.i(k[0] + "Id"), k[0], str(find(arr(k[1]), k[0] + "Id", q.i(k[0] + "Id")), k[0] + "Nm"));
                }
            }
            if (u.get("statu").getAsInt() == 0) {
                u.addProperty("statu", 1);
            }
            return put(ok(), "access_token", q.s("access_token"));
        });
        post("user/uploadHead", q -> {
            JsonObject u = user(q);
            if (q.files.isEmpty()) {
                throw new Fail("30008", "请选择头像图片");
            }
            u.addProperty("headPath", saveFile("head-" + str(u, "uid"), q.files.values().iterator().next()));
            return put(ok(), "headPath", str(u, "headPath"));
        });
        post("user/bindUser", q -> {
            JsonObject u = user(q);
            JsonArray found = new JsonArray();
            for (JsonElement e : where(arr("roster"), "sno", q.s("sno"))) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "name").equals(q.s("studentNm")) && (q.i("phaseId") == 0 || r.get("phaseId").getAsInt() == q.i("phaseId"))) {
                    found.add(r);
                }
            }
            if (found.size() == 0) {
                throw new Fail("32001", "没有找到该考号的学生，请核对姓名和考号");
            }
            if (found.size() > 1) {
                throw new Fail("32002", "该考号对应多条考试记录，请选择").with("examList", map(found, r -> pick(r,
                        "city", "clazz", "district", "exam", "examDate", "grade", "name", "province", "school", "score", "studentSource")));
            }
            bind(u, found.get(0).getAsJsonObject());
            return put(ok(), "examList", new JsonArray());
        });
        post("user/bindUserSelect", q -> {
            JsonObject u = user(q);
            JsonObject r = find(arr("roster"), "studentSource", q.s("studentSource"));
            if (r == null) {
                throw new Fail("32003", "请选择你的考试记录");
            }
            bind(u, r);
            return ok();
        });

        // common lists ---------------------------------------------------------------------------
        get("common/phase", q -> put(ok(), "phase", arr("phases")));
        get("common/phaseGrade/{flg}/{access_token}", q -> {
            String phase = q.s("flg").equals("1") ? str(user(q), "phaseId") : "";
            return put(ok(), "phaseGrades", where(arr("grades"), "phaseId", phase));
        });
        get("common/phaseGradeSubject/{phaseId}", q -> put(ok(), "phaseSubject",
                map(where(arr("subjects"), "phaseId", q.i("phaseId")), s -> pick(s, "phaseSubjectId", "subjectNm"))));
        get("common/province", q -> put(ok(), "provinces", arr("provinces")));
        get("common/city/{province}", q -> put(ok(), "cities", where(arr("cities"), "provinceId", q.i("province"))));
        get("common/district/{city}", q -> put(ok(), "districts", where(arr("districts"), "cityId", q.i("city"))));
        get("common/schools/{district}", q -> put(ok(), "schools", where(arr("schools"), "districtId", q.i("district"))));
        get("common/questType/{subjectPhaseId}", q -> put(ok(), "questTypes",
                where(arr("questTypes"), "phaseSubjectId", q.i("subjectPhaseId"))));
        post("common/scan", q -> {
            user(q);
            return put(ok(), "url", str(qrCode(q, "scan"), "url"));
        });
        post("common/checkUpdate", q -> {
            JsonObject u = data.getAsJsonObject("update");
            String info = String.valueOf(q.raw.getHeader("ry_app_info"));
            String app = info.replaceAll(".*(^|&)version=([0-9.]+).*", "$2");
            boolean newer = app.matches("[0-9.]+") && compareVersions(str(u, "version"), app) > 0;
            return put(ok(), "updateFlg", newer ? u.get("updateFlg").getAsInt() : 0, "version", str(u, "version"),
                    "description", str(u, "description"), "downloadUrl", str(u, "downloadUrl"));
        });

        // home, ads, links -----------------------------------------------------------------------
        post("home/index", q -> {
            user(q);
            JsonObject reply = ok();
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("home").entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
            return put(reply, "exams", map(mine(q, "exams"), e -> examInfo(q, e)), "phaseId", q.user.get("phaseId"),
                    "userBindStatu", bound(q) ? 1 : 0, "validFlg", 1, "currTime", System.currentTimeMillis(),
                    "expiDate", expiDate(q), "isTodayPractice", questions(q, 0).size() > 0 ? 1 : 0);
        });
        post("home/getAdvert", q -> ad(q, "home"));
        post("home/getStartAD", q -> ad(q, "start"));
        post("oauth/getWebTokenKey", q -> {
            String key = Long.toHexString(random.nextLong());
            user(q).addProperty("webToken", key);
            return put(ok(), "webToken_Key", key);
        });
        post("demo/getSelectSubjectUrl", q -> {
            user(q);
            return put(ok(), "ruiyunUrl", str(data.getAsJsonObject("urls"), "selectSubject"));
        });
        post("demo/classWorkUrl", q -> {
            user(q);
            return put(ok(), "url", str(data.getAsJsonObject("urls"), "classWork"));
        });

        // exam reports ---------------------------------------------------------------------------
        post("exam/list", q -> {
            JsonArray exams = mine(q, "exams");
            return put(ok(), "showFlag", bound(q) ? 1 : 0,
                    "exams", map(page(exams, "jeId", q.s("lastId"), q.i("pageSize")), e -> examInfo(q, e)));
        });
        post("exam/generalAnalysis", q -> {
            JsonObject e = exam(q, q.i("je_id"));
            if (e.has("detailCode")) {
                boolean retrieve = str(e, "detailCode").equals("33012");
                throw new Fail(str(e, "detailCode"), retrieve ? "请确认你在这次考试中的信息" : "没有找到你的考试记录，请输入考号查找");
            }
            JsonObject reply = put(ok(), "je_id", e.get("jeId"), "jeNm", str(e, "exam"), "payUrl", payUrl(str(e, "productId")));
            if (!paid(q, str(e, "productId"))) {
                return put(reply, "isPay", "0", "productId", str(e, "productId"), "totalScore", e.get("totalScore"),
                        "subjectScores", subjectScores(e));
            }
            JsonObject radas = e.has("radas") ? e.getAsJsonObject("radas") : new JsonObject();
            for (String key : EXAM_RADAS) {
                reply.add(key, radas.has(key) ? radas.get(key) : new JsonObject());
            }
            return put(reply, "isPay", "1", "phaseSubjects", map(list(e, "subjects"), s -> pick(s, "subjectNm", "phaseSubjectId")));
        });
        post("exam/subjectAnalysis", q -> {
            JsonObject s = paidSubject(q);
            JsonObject radas = s.has("radas") ? s.getAsJsonObject("radas") : new JsonObject();
            JsonObject reply = put(ok(), "test_page_id", s.get("testPageId"),
                    "reportInitRada", put(pick(s, "subjectNm", "phaseSubjectId", "score", "fullScore"), "jeNm", str(exam(q, q.i("je_id")), "exam")),
                    "subScoreInfoRada", pick(s, "score", "fullScore", "crank", "level", "crate"),
                    "qbListRada", put(new JsonObject(), "list", map(list(s, "questions"), o -> pick(o, "testQuestionId", "no", "score", "fullScore", "status"))),
                    "aplistRada", put(new JsonObject(), "list", map(list(s, "abilities"), o -> pick(o, "ability_point_id", "name", "score_rate", "level"))),
                    "stulistRada", put(new JsonObject(), "list", map(list(s, "knowledges"), o -> pick(o, "know_point_id", "name", "score_rate", "level"))));
            for (String key : SUBJECT_RADAS) {
                if (radas.has(key)) {
                    reply.add(key, radas.get(key));
                } else if (!reply.has(key)) {
                    reply.add(key, new JsonObject());
                }
            }
            return reply;
        });
        post("exam/abilityDetailAnalysis", q -> pointDetail(q, "abilities", "ability_point_id", "score_rate", "score_ave_rateForClass", "socre_avg_rateForSchool", "socre_avg_rateForOrg",
                "total_score", "score", "level", "levelName", "define"));
        post("exam/knowledgeDetailAnalysis", q -> pointDetail(q, "knowledges", "know_point_id", "score_rate", "score_ave_rateForClass", "socre_avg_rateForSchool", "socre_avg_rateForOrg",
                "total_score", "score", "level", "levelName"));
        post("exam/subject/getQuestions", q -> {
            JsonObject s = subject(exam(q, q.i("jeId")), q.i("subjectId"));
            JsonArray ke = new JsonArray();
            JsonArray zhu = new JsonArray();
            for (JsonElement e : list(s, "questions")) {
                JsonObject o = e.getAsJsonObject();
                (o.get("objective").getAsInt() == 1 ? ke : zhu).add(put(new JsonObject(), "status", o.get("status"),
                        "testQuestId", o.get("testQuestionId"), "testQuestionNo", str(o, "no")));
            }
            return put(ok(), "keAnsSheet", ke, "zhuAnsSheet", zhu, "testPageId", s.get("testPageId"));
        });
        post("exam/viewCard", q -> {
            JsonObject e = exam(q, q.i("jeId"));
            JsonObject s = subject(e, q.i("psId"));
            JsonObject card = find(list(s, "questions"), "testQuestionId", q.i("tqId"));
            if (card == null) {
                throw new Fail("33001", "没有找到这道题的答题卡");
            }
            return put(ok(), "jeNm", str(e, "exam"), "subjectNm", str(s, "subjectNm"), "testPageId", s.get("testPageId"), "card", card);
        });
        get("exam/retrieve/{jeId}/{access_token}", q -> {
            JsonObject e = exam(q, q.i("jeId"));
            return put(ok(), "jeNm", str(e, "exam"), "exams", list(e, "retrieve"));
        });
        post("exam/bindRetrieveReport", q -> {
            String[] exams = q.s("jeId").split(",");
            String[] students = q.s("studentId").split(",");
            for (int i = 0; i < exams.length; i++) {
                JsonObject e = exam(q, exams[i].trim());
                String student = i < students.length ? students[i].trim() : "0";
                if (str(e, "detailCode").equals("33012") && find(list(e, "retrieve"), "studentId", student) != null) {
                    e.remove("detailCode");
                    e.addProperty("status", "1");
                }
            }
            return ok();
        });
        post("exam/bindStudentExamHis", q -> {
            JsonObject e = exam(q, q.i("jeId"));
            if (str(e, "detailCode").equals("33002")) {
                if (!str(e, "sno").equals(q.s("sno").trim())) {
                    throw new Fail("33003", "考号不正确，请核对后再试");
                }
                e.remove("detailCode");
                e.addProperty("status", "1");
            }
            return ok();
        });
        post("report", q -> {
            user(q);
            JsonObject comp = data.getAsJsonObject("compReport");
            JsonArray phases = reportPhases(q, q.s("studentSourceId"));
            JsonArray exams = q.s("studentSourceId").isEmpty() || q.s("studentSourceId").equals(str(q.user, "studentSourceId"))
                    ? mine(q, "exams") : new JsonArray();
            if (exams.size() == 0) {
                throw new Fail("35004", "暂无综合报告").with("isPay", "1", "reportPhaseList", phases);
            }
            if (!paid(q, str(comp, "productId"))) {
                JsonObject latest = null;
                for (JsonElement e : exams) {
                    latest = latest == null && list(e.getAsJsonObject(), "subjects").size() > 0 ? e.getAsJsonObject() : latest;
                }
                return put(ok(), "isPay", "0", "reportPhaseList", phases, "jeNm", str(comp, "jeNm"), "productId", str(comp, "productId"),
                        "totalScore", comp.get("totalScore"), "subjectScores", latest == null ? new JsonArray() : subjectScores(latest), "payUrl", payUrl(str(comp, "productId")));
            }
            // 35002 lists the exams to confirm among candidates (33012); only when there are none,
            // 35001 lists those without the student (33002). validate 0: the student has seen the
            // exams in question; the report leaves them out.
            JsonArray retrieve = new JsonArray();
            JsonArray noStudent = new JsonArray();
            for (JsonElement e : q.i("validate") == 0 ? new JsonArray() : exams) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("detailCode")) {
                    (str(o, "detailCode").equals("33012") ? retrieve : noStudent).add(
                            put(new JsonObject(), "jeNm", str(o, "exam"), "jeId", o.get("jeId"), "exams", list(o, "retrieve")));
                }
            }
            if (retrieve.size() + noStudent.size() > 0) {
                throw new Fail(retrieve.size() > 0 ? "35002" : "35001", "部分考试信息待确认").with("isPay", "1",
                        "reportPhaseList", phases, "exceptionExam", retrieve.size() > 0 ? retrieve : noStudent);
            }
            return put(ok(), "isPay", "1", "reportPhaseList", phases, "jeNm", str(comp, "jeNm"), "sections", comp.get("sections"));
        });

        // PK and ideal scores --------------------------------------------------------------------
        post("exam/pk/pkIndex", q -> {
            JsonObject e = exam(q, q.i("jeId"));
            JsonObject me = me(e);
            return put(ok(), "name", str(q.user, "studentNm"), "classPercent", beaten(e, me, "class_id"),
                    "gradePercent", beaten(e, me, "school_id"));
        });
        post("exam/pk/findStudent", q -> {
            JsonArray found = namesakes(q, exam(q, q.i("jeId")));
            return put(ok(), "count", found.size(), "sameNmFlg", found.size() > 1 ? 1 : 0,
                    "sameNmList", map(found, p -> pick(p, "student_id", "student_nm", "user_nm", "seno", "headPath")));
        });
        post("exam/pk/getSchoolList", q -> put(ok(), "schoolList",
                distinct(namesakes(q, exam(q, q.i("jeId"))), "school_id", "school_nm")));
        post("exam/pk/getClassList", q -> put(ok(), "classList",
                distinct(namesakes(q, exam(q, q.i("jeId"))), "class_id", "class_nm")));
        post("exam/pk", q -> {
            JsonObject e = exam(q, q.i("jeId"));
            JsonObject me = me(e);
            JsonObject other = find(peers(e), "student_id", q.i("studentId"));
            if (other == null || other == me) {
                throw new Fail("36001", "没有找到这位同学");
            }
            int cmp = Double.compare(num(me, "totalScore"), num(other, "totalScore"));
            return put(ok(), "pkTotalScore", other.get("totalScore"), "totalScore", me.get("totalScore"),
                    "userNm", str(other, "student_nm"), "winFlg", cmp > 0 ? 1 : cmp < 0 ? 0 : 2);
        });
        post("exam/pk/scoresIndex", q -> put(ok(), "scores", map(list(exam(q, q.i("jeId")), "subjects"),
                s -> put(pick(s, "score", "subjectNm"), "subjectId", s.get("phaseSubjectId")))));
        post("exam/pk/idealResult", q -> {
            JsonObject e = exam(q, q.i("jeId"));
            JsonObject me = me(e);
            String[] ideals = (q.s("idealScores") + " ").split(",");
            JsonArray items = new JsonArray();
            double total = 0;
            JsonArray subjects = list(e, "subjects");
            for (int i = 0; i < subjects.size(); i++) {
                JsonObject s = subjects.get(i).getAsJsonObject();
                String ideal = i < ideals.length ? ideals[i].trim() : "";
                double score = ideal.isEmpty() ? num(s, "score") : Double.parseDouble(ideal);
                total += score;
                items.add(put(new JsonObject(), "subjectId", s.get("phaseSubjectId"), "subjectNm", str(s, "subjectNm"),
                        "score", s.get("score"), "idealScore", score));
            }
            int now = rank(e, me, num(me, "totalScore"));
            int then = rank(e, me, total);
            return put(ok(), "list", items, "totalScoreCrr", now, "totalIdealScoreCrr", then,
                    "desc", "理想总分" + plain(total) + "分，年级排名从第" + now + "名升至第" + then + "名");
        });

        // purchases ------------------------------------------------------------------------------
        post("pay/wx_unifiedorder", q -> {
            // a WeChat prepay order: WeChat would take the money, and nothing here pays it
            String nonce = Long.toHexString(random.nextLong());
            // The prepayId and sign are made up here from the product id and a random nonce, and
            // the sign is only encode(nonce). In WeChat Pay's app flow, a real prepay id comes
            // from WeChat's unified order call, and the sign is computed over the order's
            // parameters with the merchant key.
            return put(ok(), "prepayId", "wx" + orderedProduct(q) + nonce, "nonceStr", nonce,
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay", "sign", encode(nonce));
        });
        post("pay/ali_unifiedorder", q -> {
            orderedProduct(q);
            throw new Fail("60001", "暂不支持在线支付，订单未支付");
        });
        post("pay/wx_paymentResult", q -> {
            user(q);
            throw new Fail("60001", "订单未支付");
        });
        post("pay/ali_paymentResult", q -> {
            user(q);
            throw new Fail("60001", "订单未支付");
        });
        post("pay/myPurchaseHistory", q -> {
            user(q);
            JsonArray orders = new JsonArray();
            for (Map.Entry<String, Long> order : paidOf(q.user.get("studentSourceId").getAsInt()).entrySet()) {
                String id = order.getKey();
                JsonObject p = find(arr("products"), "product_id", id);
                orders.add(put(new JsonObject(), "product_id", id, "ext_order_number", "RY" + id, "invoice_number", "",
                        "postage", 0, "product_descrip", str(p, "product_descrip"), "product_nm", str(p, "product_nm"),
                        "purchase_date", date(order.getValue()), "purchase_price", p.get("discount_price"),
                        "traded_mode", "在线支付", "nonself_flg", "0", "invoice_statu", 0));
            }
            return put(ok(), "count", orders.size(), "purchaseHistory", page(orders, "ext_order_number", q.s("lastId"), q.i("pageSize")));
        });

        // messages and feedback ------------------------------------------------------------------
        post("messagehome/messageList", q -> {
            JsonArray all = mine(q, "messages");
            return put(ok(), "totalCount", all.size(), "list", page(all, "msgId", q.s("lastId"), q.i("pageSize")));
        });
        post("messagehome/detail", q -> {
            JsonObject m = find(mine(q, "messages"), "msgId", q.s("msgId"));
            if (m == null) {
                throw new Fail("38001", "消息不存在");
            }
            m.addProperty("readStatus", 1);
            return put(ok(), "message", m);
        });
        post("messagehome/delMessage", q -> {
            JsonObject m = find(mine(q, "messages"), "msgId", q.s("msgId"));
            if (m == null) {
                throw new Fail("38001", "消息不存在");
            }
            arr("messages").remove(m);
            return ok();
        });
        post("feedback/index", q -> {
            JsonObject u = user(q);
            if (q.s("content").trim().isEmpty()) {
                throw new Fail("42001", "请输入反馈内容");
            }
            JsonArray all = put(new JsonArray(), put(new JsonObject(), "id", "f" + System.nanoTime(), "uid", u.get("uid"),
                    "content", q.s("content"), "createDate", System.currentTimeMillis(), "readStatus", 1, "replyStatus", 0,
                    "replyId", "", "replies", new JsonArray()));
            all.addAll(arr("feedback"));
            data.add("feedback", all);
            return ok();
        });
        post("feedback/list", q -> {
            JsonArray all = where(arr("feedback"), "uid", signedIn(q).get("uid"));
            return put(ok(), "totalCount", all.size(), "feedbackList", map(page(all, "id", q.s("lastId"), q.i("pageSize")),
                    f -> pick(f, "id", "uid", "content", "createDate", "readStatus", "replyStatus", "replyId")));
        });
        post("feedback/detail", q -> {
            JsonObject f = find(where(arr("feedback"), "uid", signedIn(q).get("uid")), "id", q.s("feedbackId"));
            if (f == null) {
                throw new Fail("42002", "没有找到这条反馈");
            }
            for (JsonElement r : f.getAsJsonArray("replies")) {
                r.getAsJsonObject().addProperty("readStatus", 1);
            }
            return put(ok(), "feedback", pick(f, "id", "uid", "content", "createDate", "readStatus", "replyStatus", "replyId"),
                    "replies", f.get("replies"));
        });

        // wrong-question book -------------------------------------------------------------------
        post("wqhome/index", q -> {
            user(q);
            boolean other = !q.s("studentSourceId").isEmpty() && !q.s("studentSourceId").equals(str(q.user, "studentSourceId"));
            JsonArray wrong = other ? new JsonArray() : questions(q, 0);
            JsonArray upload = other ? new JsonArray() : questions(q, 1);
            JsonArray collect = other ? new JsonArray() : questions(q, 2);
            return put(ok(), "listWqSys", bySubject(wrong), "listUpload", bySubject(upload), "listCollect", bySubject(collect),
                    "wqSysNum", wrong.size(), "uploadNum", upload.size(), "collectNum", collect.size(),
                    "totalNum", wrong.size() + upload.size() + collect.size(), "isPay", member(q) ? 1 : 0,
                    "payUrl", payUrl(str(data, "memberProduct")), "userBindStatu", bound(q) ? 1 : 0,
                    "reportPhaseList", reportPhases(q, q.s("studentSourceId")));
        });
        post("note/listExample", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : questions(q, q.i("tab") == 2 ? 2 : q.i("tab") == 1 ? 1 : 0)) {
                JsonObject o = e.getAsJsonObject();
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(o.get("createDate").getAsLong()));
                if ((q.i("phaseSubjectId") <= 0 || o.get("phaseSubjectId").getAsInt() == q.i("phaseSubjectId"))
                        && (q.i("knowPointId") <= 0 || o.getAsJsonArray("knowPointIds").contains(new JsonPrimitive(q.s("knowPointId"))))
                        && (q.s("wquestionSource").isEmpty() || Arrays.asList(q.s("wquestionSource").split(",")).contains(str(o, "wquestionSource")))
                        && (q.s("beginDate").isEmpty() || day.compareTo(q.s("beginDate")) >= 0)
                        && (q.s("endDate").isEmpty() || day.compareTo(q.s("endDate")) <= 0)) {
                    out.add(record(o));
                }
            }
            return put(ok(), "totalCount", out.size(), "swqtList", page(out, "lastId", q.s("lastId"), q.i("pageSize")));
        });
        post("note/exam/getKnowPoint2s", q -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : questions(q, 0)) {
                if (q.i("phaseSubjectId") <= 0 || e.getAsJsonObject().get("phaseSubjectId").getAsInt() == q.i("phaseSubjectId")) {
                    for (JsonElement kp : e.getAsJsonObject().getAsJsonArray("knowPointIds")) {
                        counts.merge(kp.getAsString(), 1, Integer::sum);
                    }
                }
            }
            JsonArray refs = new JsonArray();
            counts.forEach((id, n) -> refs.add(knowPointRef(id, n, refs.size() + 1)));
            return put(ok(), "count", refs.size(), "swqkpaList", page(refs, "rownum", q.s("lastId"), q.i("pageSize")));
        });
        post("today/practice", q -> {
            JsonArray wrong = questions(q, 0);
            if (wrong.size() == 0) {
                return put(ok(), "swqvList", new JsonArray(), "swqkpaList", new JsonArray());
            }
            JsonObject o = wrong.get(0).getAsJsonObject();
            return detail(o, o.getAsJsonArray("knowPointIds"));
        });
        post("note/showTestQuestionAnswer", q -> {
            JsonObject o = question(q, q.s("testQuestionId"));
            return detail(o, o.getAsJsonArray("knowPointIds"));
        });
        post("eduAid/showTestQuestionAnswer", q -> {
            user(q);
            JsonObject o = find(arr("typicalQuestions"), "testQuestionId", q.s("testQuestionId"));
            if (o == null) {
                throw new Fail("39001", "没有找到这道题");
            }
            String kp = str(find(arr("eduPoints"), "ry_test_point_id", str(o, "ry_test_point_id")), "knowPointId");
            return detail(o, kp.isEmpty() ? new JsonArray() : put(new JsonArray(), new JsonPrimitive(kp)));
        });
        post("note/delWq", q -> {
            JsonObject o = question(q, q.s("testQuestionId"));
            arr("questions").remove(o);
            arr("favorites").remove(o.get("testQuestionId"));
            return ok();
        });
        post("note/collectQuestion", q -> {
            user(q);
            JsonPrimitive id = new JsonPrimitive(q.i("testQuestionId"));
            if (find(myQuestions(q), "testQuestionId", id) == null
                    && find(arr("typicalQuestions"), "testQuestionId", id) == null) {
                throw new Fail("39001", "没有找到这道题");
            }
            arr("favorites").remove(id);
            if (q.i("favorType") == 1) {
                arr("favorites").add(id);
            }
            return ok();
        });
        post("note/customExample", q -> {
            user(q);
            if (!q.files.containsKey("im1")) {
                throw new Fail("39002", "请上传题目图片");
            }
            int id = 90900;
            for (JsonElement e : arr("questions")) {
                id = Math.max(id, e.getAsJsonObject().get("testQuestionId").getAsInt());
            }
            // im1, im2: the question's pictures; im3, im4: the answer's.
            String[] pictures = new String[4];
            for (int i = 0; i < 4; i++) {
                byte[] bytes = q.files.get("im" + (i + 1));
                pictures[i] = bytes == null ? "" : saveFile("upload-" + (id + 1), bytes);
            }
            JsonObject type = find(arr("questTypes"), "questionTypeId", q.i("qt"));
            arr("questions").add(put(new JsonObject(), "uid", q.user.get("uid"), "testQuestionId", id + 1, "jeId", 0, "jetId", 0,
                    "phaseSubjectId", q.i("psId"), "wqType", 2, "wqTypeNm", "拍照上传", "wquestionSource", 3, "sourceName", "自主上传",
                    "createDate", System.currentTimeMillis(), "title", pictures[0], "title2", pictures[1], "questionTypeId", q.i("qt"),
                    "questionTypeNm", type == null ? "" : str(type, "questionTypeNm"), "subjectiveFlg", "1",
                    "rightAnswer", pictures[2], "rightAnswer2", pictures[3], "stuAnswerTxt", "", "solveStep", "", "teacherComments", "",
                    "score", 0, "avgScore", 0, "knowPointIds", new JsonArray(), "coord", new JsonArray()));
            return put(ok(), "testQuestionId", id + 1);
        });

        // knowledge points -----------------------------------------------------------------------
        post("knowledge/getSubjects", q -> subjectsOf(q, arr("knowPoints"), "phaseSubjectId"));
        post("knowledges", q -> {
            JsonArray level1 = where(where(arr("knowPoints"), "phaseSubjectId", q.i("phaseSubjectId")), "parentId", 0);
            return put(ok(), "totalCount", level1.size(), "buyStatus", member(q) ? 1 : 0, "dataList", map(page(level1,
                    "knowPointId", q.s("knowPointId"), q.i("pageSize")), k -> pick(k, "averageScore", "knowPointId", "knowPointNm", "phaseSubjectId", "rate")));
        });
        post("knowledgeTj", q -> {
            JsonArray level2 = where(where(arr("knowPoints"), "phaseSubjectId", q.i("phaseSubjectId")), "parentId", q.i("parentId"));
            return put(ok(), "totalCount", level2.size(), "buyStatus", member(q) ? 1 : 0, "dataList", map(page(level2,
                    "knowPointId", q.s("knowPointId"), q.i("pageSize")), k -> pick(k, "knowPointId", "knowPointNm", "parentId", "phaseSubjectId", "kpState")));
        });

        // holiday homework and homework books ---------------------------------------------------
        post("demo/getHolidayJobs", q -> {
            JsonArray books = mine(q, "holidayBooks");
            return put(ok(), "totalCount", books.size(), "holidayJobs", map(page(books, "eduAidBookId", q.s("edu_aid_book_id"), q.i("pageSize")),
                    b -> put(new JsonObject(), "edu_aid_book_id", str(b, "eduAidBookId"), "edu_aid_book_nm", str(b, "eduAidBookNm"))));
        });
        post("user/demo/queryHolidayTaskList", q -> {
            JsonArray books = where(mine(q, "holidayBooks"), "eaAppTypeId", q.s("eaAppTypeId"));
            return put(ok(), "totalCount", books.size(), "holidayTask", map(page(books, "eduAidBookId", q.s("lastId"), q.i("pageSize")),
                    b -> pick(b, "eduAidBookNm", "eduAidBookDescr", "eduAidBookId")));
        });
        post("user/demo/queryHolidayTaskCatalogList", q -> {
            JsonArray eawks = where(where(mine(q, "eawks"), "eduAidBookId", q.s("eduAidBookId")), "seawkStatue", q.s("status"));
            return put(ok(), "totalCount", eawks.size(), "holidayTask", map(page(eawks, "eawkId", q.s("lastId"), q.i("pageSize")),
                    e -> pick(e, "studentSourceId", "eawkId", "eduAidBookId", "seawkStatue", "eawkScore", "seawkScore", "eabCatalogNm")));
        });
        post("user/demo/queryHolidayTaskDetail", q -> {
            JsonObject e = eawk(q, q.s("eawkId"));
            return put(ok(), "holidayPicTask", e.get("pictures"), "holidayQuestionTask", e.get("questions"));
        });
        post("demo/getHwks", q -> {
            JsonArray eawks = where(where(mine(q, "eawks"), "eduAidBookId", q.s("bookId")), "eawkId", q.s("catalogId"));
            JsonArray maps = map(page(eawks, "eawkId", "", q.i("pageSize")), e -> put(pick(e, "eawkId", "eduAidBookId", "eabCatalogNm", "seawkStatue"),
                    "picture", list(e, "pictures").size() == 0 ? "" : str(list(e, "pictures").get(0).getAsJsonObject(), "picture")));
            // count: the ones the student has handed in (seawkStatue 1 handed in, 2 marked)
            return put(ok(), "count", eawks.size() - where(eawks, "seawkStatue", 0).size(), "totalCount", eawks.size(), "hwkMaps", maps);
        });
        post("demo/getHwksRY", q -> {
            JsonArray eawks = new JsonArray();
            for (JsonElement e : mine(q, "eawks")) {
                if (list(e.getAsJsonObject(), "pictures").size() > 0) {
                    eawks.add(pick(e.getAsJsonObject(), "eawkId", "eduAidBookId", "eabCatalogNm", "pictures"));
                }
            }
            return put(ok(), "totalCount", eawks.size(), "list", page(eawks, "eawkId", q.s("lastId"), q.i("pageSize")));
        });
        post("demo/getHwksReport", q -> {
            JsonObject e = eawk(q, q.s("eawkId"));
            return put(ok(), "report", pick(e, "eawkId", "eduAidBookId", "eabCatalogNm", "eawkScore", "seawkScore", "seawkStatue", "questions"));
        });
        post("user/demo/queryTaskTrainingList", q -> {
            user(q);
            JsonArray types = arr("homeworkTypes");
            return put(ok(), "totalCount", types.size(), "list", page(types, "id", q.s("lastId"), q.i("pageSize")));
        });
        post("demo/saveHwUri", q -> {
            JsonObject e = eawk(q, q.s("seawkId"));
            if (q.files.isEmpty()) {
                throw new Fail("40002", "请拍摄作业照片");
            }
            for (byte[] bytes : q.files.values()) {
                e.getAsJsonArray("pictures").add(put(new JsonObject(), "eawkId", e.get("eawkId"),
                        "pictureNo", e.getAsJsonArray("pictures").size() + 1, "picture", saveFile("eawk-" + str(e, "eawkId"), bytes)));
            }
            e.addProperty("seawkStatue", 1);
            return ok();
        });
        post("demo/validHwkPageRY", q -> {
            user(q);
            return put(ok(), "eawkId", qrCode(q, "homework").get("eawkId"));
        });
        post("demo/validHwkWqQues", q -> {
            user(q);
            return put(ok(), "eawkId", qrCode(q, "homeworkWq").get("eawkId"));
        });
        post("demo/validHwkWqQuesRY", q -> {
            user(q);
            return put(ok(), "eawkId", qrCode(q, "homeworkWq").get("eawkId"));
        });

        // textbook answers (eduAid) -------------------------------------------------------------
        post("eduAid/getSubjects", q -> subjectsOf(q, arr("eduBooks"), "phase_subject_id"));
        post("eduAid/getBooks", q -> {
            user(q);
            JsonArray books = where(arr("eduBooks"), "phase_subject_id", q.i("phaseSubjectId") > 0 ? q.s("phaseSubjectId") : "");
            return put(ok(), "count", books.size(), "books", map(page(books, "edu_aid_book_id", q.s("lastId"), q.i("pageSize")),
                    b -> pick(b, "edu_aid_book_id", "edu_aid_book_nm", "phase_subject_id", "cover", "activated")));
        });
        post("eduAid/getCatalogs", q -> {
            JsonObject book = book(q);
            if (book.get("activated").getAsInt() == 0) {
                throw new Fail("37002", "请先激活本书");
            }
            JsonArray catalogs = where(arr("eduCatalogs"), "edu_aid_book_id", q.i("edu_aid_book_id"));
            return put(ok(), "count", catalogs.size(), "edu_aid_book_nm", str(book, "edu_aid_book_nm"),
                    "catalogs", page(catalogs, "eab_catalog_id", q.s("lastId"), q.i("pageSize")));
        });
        post("eduAid/getPoints", q -> {
            user(q);
            return put(ok(), "points", map(where(arr("eduPoints"), "eab_catalog_id", q.i("eab_catalog_id")),
                    p -> pick(p, "ry_test_point_id", "ry_test_point_nm")));
        });
        post("eduAid/getTypicalTqs", q -> {
            user(q);
            JsonArray tqs = where(arr("typicalQuestions"), "ry_test_point_id", q.i("ry_test_point_id"));
            return put(ok(), "count", tqs.size(), "classicQuestions", page(tqs, "testQuestionId", q.s("lastId"), q.i("pageSize")));
        });
        post("eduAid/noteQuestions", q -> {
            user(q);
            String kp = str(find(arr("eduPoints"), "ry_test_point_id", q.i("ry_test_point_id")), "knowPointId");
            JsonArray out = new JsonArray();
            for (JsonElement e : questions(q, 0)) {
                if (!kp.isEmpty() && e.getAsJsonObject().getAsJsonArray("knowPointIds").contains(new JsonPrimitive(kp))) {
                    out.add(record(e.getAsJsonObject()));
                }
            }
            return put(ok(), "totalCount", out.size(), "swqtList", page(out, "lastIdKey", q.s("lastIdKey"), q.i("pageSize")));
        });
        post("eduAid/activateCardKey", q -> {
            JsonObject book = book(q);
            if (!str(book, "card_key").equalsIgnoreCase(q.s("edu_aid_card_key").trim())) {
                throw new Fail("37001", "激活码无效");
            }
            book.addProperty("activated", 1);
            return put(ok(), "url", root + "files/book-" + str(book, "edu_aid_book_id") + ".html");
        });

        // daily reads, study notes, picked papers -----------------------------------------------
        post("find/getEduDetail", q -> dailyRead(q.s("infoId")));
        post("edu_info/getEduDetail", q -> dailyRead(q.s("infoId")));
        post("edu_info/getEduInfoList", q -> {
            user(q);
            return put(ok(), "dailyRead", page(arr("dailyReads"), "id", q.s("infoId"), q.i("pageSize")));
        });
        post("find/homePage", q -> {
            user(q);
            JsonArray subjects = new JsonArray();
            for (JsonElement e : products("note")) {
                JsonObject s = put(new JsonObject(), "subjectId", e.getAsJsonObject().get("phase_subject_id"),
                        "subjectName", str(e.getAsJsonObject(), "subject_nm"));
                if (!subjects.contains(s)) {
                    subjects.add(s);
                }
            }
            return put(ok(), "subjects", subjects, "dailyRead", page(arr("dailyReads"), "id", "", 3),
                    "qualityPapers", map(page(products("paper"), "product_id", "", 3), p -> paper(q, p)));
        });
        post("find/xscoreNote/getSubjectLists", q -> {
            user(q);
            JsonArray notes = where(products("note"), "phase_subject_id", q.i("phaseSubjectId") > 0 ? q.s("phaseSubjectId") : "");
            return put(ok(), "notes", map(page(notes, "product_id", q.s("product_id"), q.i("pageSize")), p -> noteView(q, p, false)));
        });
        post("find/xscoreNote/detailInfo", q -> {
            user(q);
            JsonObject p = product(q.i("product_id"), "note");
            JsonArray others = new JsonArray();
            for (JsonElement e : where(products("note"), "phase_subject_id", str(p, "phase_subject_id"))) {
                if (e != p) {
                    JsonObject o = e.getAsJsonObject();
                    others.add(put(new JsonObject(), "oproduct_id", o.get("product_id"), "oproduct_nm", str(o, "product_nm"),
                            "oauthor", str(o, "author"), "oprice", o.get("price"), "odiscount_price", o.get("discount_price"),
                            "onote_path", owned(q, o) ? str(o, "note_path") : "", "obuy_status", owned(q, o) ? "1" : "0",
                            "oproduct_picture", o.get("product_picture"), "osubject_nm", str(o, "subject_nm")));
                }
            }
            return put(ok(), "noteDetail", put(new JsonArray(), noteView(q, p, true)), "notePageCount", p.get("pages"),
                    "notePages", p.get("product_picture"), "url", str(p, "note_path"),
                    "otherNoteCount", others.size(), "otherNotes", page(others, "oproduct_id", q.s("oproduct_id"), q.i("opageSize")));
        });
        post("find/xscoreNote/getForFree", q -> {
            user(q);
            JsonObject p = product(q.i("product_id"), "note");
            if (owned(q, p)) {
                throw new Fail("71004", "你已经领取过这本笔记");
            }
            if (num(p, "discount_price") > 0) {
                throw new Fail("71003", "这本笔记需要购买");
            }
            if (!q.user.has("freeNotes")) {
                q.user.add("freeNotes", new JsonArray());
            }
            q.user.getAsJsonArray("freeNotes").add(p.get("product_id"));
            return put(ok(), "orderInfo", "FREE-" + str(p, "product_id"));
        });
        post("find/xscoreNote/getPurchasedNotes", q -> {
            user(q);
            JsonArray notes = new JsonArray();
            for (JsonElement e : products("note")) {
                if (owned(q, e.getAsJsonObject())) {
                    notes.add(pick(e.getAsJsonObject(), "author", "phase_subject_id", "product_id", "product_nm", "product_picture", "subject_nm"));
                }
            }
            return put(ok(), "totalCount", notes.size(), "notes", page(notes, "product_id", q.s("product_id"), q.i("pageSize")));
        });
        post("find/qualityPaper/getPapers", q -> {
            user(q);
            JsonArray papers = products("paper");
            return put(ok(), "totalCount", papers.size(),
                    "qualityPagers", map(page(papers, "product_id", q.s("product_id"), q.i("pageSize")), p -> paper(q, p)));
        });
    }

    private JsonObject ad(Req q, String which) {
        user(q);
        JsonObject ad = data.getAsJsonObject("ads").getAsJsonObject(which);
        return put(ok(), "pd_snpsht_id", ad.get("pd_snpsht_id"), "product_picture", str(ad, "product_picture"),
                "payUrl", payUrl(str(ad, "pd_snpsht_id")));
    }

    /** The product a pay order is for. No order is ever paid: the stand-in takes no money. */
    private String orderedProduct(Req q) {
        user(q);
        if (find(arr("products"), "product_id", q.s("pd_snpsht_id")) == null) {
            throw new Fail("71001", "商品不存在");
        }
        return q.s("pd_snpsht_id");
    }

    /**
     * The page of a product: the pay page that a payUrl opens (the product that its "url" parameter,
     * …/product/id, names) and the shop's page of a product id, with a buy button for the app's
     * androidJS bridge.
     */
    private MockResponse productPage(String productId) {
        JsonObject p = productId == null ? null : find(arr("products"), "product_id", productId);
        if (p == null) {
            return new MockResponse().setResponseCode(404);
        }
        String name = str(p, "product_nm");
        String price = str(p, "discount_price") + "元";
        return html(name, "<h1>" + name + "</h1><p>" + str(p, "product_descrip") + "</p><p>" + price
                + "</p><button onclick=\"androidJS.startPurchase('" + str(p, "product_id") + "', '" + price + "')\">购买</button>");
    }

    /** The shop's product list: each product with its price, opening its page through the app's androidJS bridge. */
    private MockResponse shopList() {
        StringBuilder body = new StringBuilder();
        for (JsonElement e : arr("products")) {
            JsonObject p = e.getAsJsonObject();
            body.append("<p><a href=\"#\" onclick=\"androidJS.startMarketDetail('").append(str(p, "product_id")).append("')\">")
                    .append(str(p, "product_nm")).append("</a> ").append(str(p, "discount_price")).append("元</p>");
        }
        return html("商城", body.toString());
    }

    private static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    private JsonObject subjectsOf(Req q, JsonArray items, String key) {
        user(q);
        JsonArray out = new JsonArray();
        for (JsonElement s : arr("subjects")) {
            JsonObject subject = s.getAsJsonObject();
            if (where(items, key, str(subject, "phaseSubjectId")).size() > 0) {
                out.add(pick(subject, "phaseSubjectId", "subjectNm"));
            }
        }
        return put(ok(), "subjects", out);
    }

    private JsonObject book(Req q) {
        user(q);
        JsonObject book = find(arr("eduBooks"), "edu_aid_book_id", q.i("edu_aid_book_id"));
        if (book == null) {
            throw new Fail("37003", "没有找到这本书");
        }
        return book;
    }
}
