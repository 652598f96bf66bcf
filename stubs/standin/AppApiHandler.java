/*
 * Part of the stand-in server (see StandInServer): the app's own API, the paths of
 * com.netease.plus.api.ApiService under /jf-mall-api/api/, plus /jf-mall-api/files/ for the files
 * its replies link to (update package, ad image). Replies use the app's envelope
 * {"data": ..., "state": {"code": 2000000, "msg": ...}}; state is kept in memory.
 *
 * Sign-in: POST gas3/sauth with the UniSDK login (sdkuid + sessionid) registers or finds the user
 * and opens a session; its id comes back in the "sessionId" reply header and in unisdkLoginJson.
 * Later requests name it in their "sessionId" header ("-1" or none: not signed in).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class AppApiHandler implements HttpHandler {
    static final String API = "/jf-mall-api/api/";
    static final String FILES = "/jf-mall-api/files/";

    public static final long OK = 2000000L;
    public static final long BAD_REQUEST = 3000001L;
    public static final long NOT_SIGNED_IN = 3010001L;
    public static final long NICKNAME_TAKEN = 3010002L;
    public static final long MAINTENANCE = 3020101L;
    /** The app's id at Alipay, which its Alipay sign-in (OpenAuthTask) names. */
    public static final String ALIPAY_APP_ID = "2021004100000001";

    private static volatile AppApiHandler current;

    /** A user of the app; registered on first sign-in. */
    public static final class User {
        public final long id;
        public final String sdkUid;
        public String nickname;
        public int level = 1;
        public long credit;
        public String birthday;
        public int gender;
        public int feelingStatus;
        public String email;
        public String safeMobile;

        User(long id, String sdkUid) {
            this.id = id;
            this.sdkUid = sdkUid;
        }
    }

    private final String baseUrl;
    private final Gson gson = new Gson();
    private final Map<String, User> usersBySdkUid = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Set<String> pushSubscribed = new HashSet<>();
    private final JsonObject protocol = new JsonObject();
    private JsonObject release;
    private boolean maintenance;

    AppApiHandler(String baseUrl) {
        this.baseUrl = baseUrl;
        long now = System.currentTimeMillis();
        publishRelease("130", "", "0", "0,1", 1, "New version", "Faster pages and fixes.");
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "Welcome");
        notice.addProperty("content", "New members get points on first sign-in.");
        notice.addProperty("button", "View");
        notice.addProperty("url", baseUrl + "/pages/welcome");
        notice.addProperty("icon", baseUrl + FILES + "notice.png");
        addNotice(notice, now - TimeUnit.DAYS.toMillis(1), now + TimeUnit.DAYS.toMillis(30));
        files.put("notice.png", png(24, 24, 0x3F51B5));
        JsonObject ad = new JsonObject();
        ad.addProperty("title", "Spring event");
        ad.addProperty("image_url", baseUrl + FILES + "ad-1.png");
        ad.addProperty("video_url", "");
        ad.addProperty("start_time", now - TimeUnit.DAYS.toMillis(1));
        ad.addProperty("expire_time", now + TimeUnit.DAYS.toMillis(30));
        ad.addProperty("show_time", 3);
        ad.addProperty("can_skip", 1);
        ad.addProperty("show_freq", 0);
        ad.addProperty("devices", "2");
        ad.addProperty("vip_types", "");
        ad.addProperty("vip_levels", "");
        ad.addProperty("jump_type", 1);
        ad.addProperty("jump_to", baseUrl + "/pages/event");
        ads.add(ad);
        files.put("ad-1.png", png(72, 128, 0xE54C42));
        protocol.addProperty("version", "1");
        protocol.addProperty("content", "Terms of use and privacy policy, version 1.");
        current = this;
    }

    /** The handler the running stand-in server uses, for tests and other handlers. */
    public static AppApiHandler current() {
        return current;
    }

    /** Makes version the latest release for Android (device 2); its package is served from files/. */
    public synchronized void publishRelease(String version, String minVersion, String updateMode, String netEnvs,
                                            int popMode, String title, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("version", version);
        r.addProperty("min_version", minVersion);
        r.addProperty("update_mode", updateMode);
        r.addProperty("net_envs", netEnvs);
        r.addProperty("pop_mode", popMode);
        r.addProperty("title", title);
        r.addProperty("content", content);
        String name = "plus-" + version + ".apk";
        r.addProperty("download_url", baseUrl + FILES + name);
        files.put(name, ("stand-in package " + version).getBytes(StandardCharsets.UTF_8));
        release = r;
    }

    /** Adds a notice shown between from and until (epoch ms). */
    public synchronized void addNotice(JsonObject notice, long from, long until) {
        JsonObject n = notice.deepCopy();
        n.addProperty("start_time", from);
        n.addProperty("end_time", until);
        notices.add(n);
    }

    /** Log events received on log (op, d decoded, user_id), oldest first. */
    public synchronized List<JsonObject> events() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** While on, every API call answers MAINTENANCE (the app then opens its maintenance page). */
    public synchronized void setMaintenance(boolean on) {
        maintenance = on;
    }

    public synchronized boolean inMaintenance() {
        return maintenance;
    }

    /** Push device ids the app has subscribed. */
    public synchronized boolean pushSubscribed(String regId) {
        return pushSubscribed.contains(regId);
    }

    public synchronized User user(String sdkUid) {
        return usersBySdkUid.get(sdkUid);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILES)) {
                file(ex, path.substring(FILES.length()));
            } else if (path.startsWith(API)) {
                api(ex, path.substring(API.length()));
            } else {
                Http.reply(ex, 404, "text/plain", "no such path");
            }
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        if (bytes == null) {
            Http.reply(ex, 404, "text/plain", "no such file");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void api(HttpExchange ex, String op) throws IOException {
        Map<String, String> q = Http.form(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        User user = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("sessionId")));
        if (maintenance) {
            fail(ex, MAINTENANCE, "Under maintenance");
            return;
        }
        switch (method + " " + op) {
            case "POST gas3/sauth":
                sauth(ex, Http.body(ex));
                return;
            case "GET app/init/version":
                ok(ex, "2".equals(q.get("device")) ? release : null);
                return;
            case "GET app/init/startup":
                ok(ex, "2".equals(q.get("device")) ? ad(user) : null);
                return;
            case "GET common/notice":
                ok(ex, currentNotices());
                return;
            case "GET protocol/config":
                ok(ex, protocol);
                return;
            case "GET alipay/appId":
                ok(ex, gson.toJsonTree(ALIPAY_APP_ID));
                return;
            case "GET log":
                log(ex, q, user);
                return;
            case "GET api/ng-push/subscribe":
                pushSubscribed.add(q.get("regid"));
                ok(ex, null);
                return;
            case "GET api/ng-push/unsubscribe":
                ok(ex, gson.toJsonTree(pushSubscribed.remove(q.get("regid"))));
                return;
            default:
                break;
        }
        if (!op.equals("login/callback") && !op.startsWith("user/") && !op.startsWith("login/")) {
            Http.reply(ex, 404, "text/plain", "no such path");
            return;
        }
        if (user == null) {
            fail(ex, NOT_SIGNED_IN, "Please sign in first");
            return;
        }
        switch (method + " " + op) {
            case "POST login/callback":
                ok(ex, loginStatus(user));
                return;
            case "GET user/base":
                ok(ex, userInfo(user));
                return;
            case "GET user/edit_info":
                ok(ex, editInfo(user));
                return;
            case "POST user/save_info":
                saveInfo(ex, user, Http.body(ex));
                return;
            case "GET login/query_user_nickname":
                ok(ex, user.nickname == null ? null : gson.toJsonTree(user.nickname));
                return;
            case "POST login/confirm_user_info":
                confirmNickname(ex, user, Http.body(ex));
                return;
            default:
                Http.reply(ex, 404, "text/plain", "no such path");
        }
    }

    private void sauth(HttpExchange ex, String body) throws IOException {
        JsonObject req = parse(body);
        String sdkUid = str(req, "sdkuid");
        String token = str(req, "sessionid");
        if (sdkUid == null || sdkUid.isEmpty() || token == null || token.isEmpty()) {
            fail(ex, BAD_REQUEST, "Missing sdkuid or sessionid");
            return;
        }
        User user = usersBySdkUid.computeIfAbsent(sdkUid, k -> new User(usersBySdkUid.size() + 10001L, k));
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        JsonObject login = new JsonObject();
        login.addProperty("code", 200);
        login.addProperty("sdkuid", sdkUid);
        login.addProperty("login_channel", str(req, "login_channel"));
        login.addProperty("sessionId", session);
        JsonObject data = new JsonObject();
        data.addProperty("unisdkLoginJson", login.toString());
        ex.getResponseHeaders().set("sessionId", session);
        ok(ex, data);
    }

    private JsonObject loginStatus(User user) {
        JsonObject r = new JsonObject();
        r.addProperty("nickname_status", user.nickname == null ? 0 : 1);
        r.addProperty("credit_untread_status", 0);
        r.addProperty("credit_init_status", 1);
        r.addProperty("user_id", user.id);
        r.addProperty("activation_code_status", 0);
        return r;
    }

    private JsonObject userInfo(User user) {
        JsonObject r = new JsonObject();
        r.addProperty("id", user.id);
        r.addProperty("ou_id", "ou" + user.id);
        r.addProperty("nickname", user.nickname);
        r.addProperty("level", user.level);
        r.addProperty("current_credit", user.credit);
        r.addProperty("next_level_credit", 1000L * user.level);
        r.addProperty("status", true);
        JsonObject icon = new JsonObject();
        icon.addProperty("iconFrameId", -1);
        icon.addProperty("type", 0);
        r.add("user_icon", icon);
        return r;
    }

    private JsonObject editInfo(User user) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", user.id);
        r.addProperty("nickname", user.nickname);
        r.addProperty("birthday", user.birthday);
        r.addProperty("gender", user.gender);
        r.addProperty("feeling_status", user.feelingStatus);
        r.addProperty("email", user.email);
        r.addProperty("safe_mobile", user.safeMobile);
        return r;
    }

    private void saveInfo(HttpExchange ex, User user, String body) throws IOException {
        JsonObject req = parse(body);
        if (req.has("birthday")) {
            user.birthday = str(req, "birthday");
        }
        if (req.has("gender")) {
            user.gender = req.get("gender").getAsInt();
        }
        if (req.has("feeling_status")) {
            user.feelingStatus = req.get("feeling_status").getAsInt();
        }
        if (req.has("email")) {
            user.email = str(req, "email");
        }
        ok(ex, gson.toJsonTree(1));
    }

    private void confirmNickname(HttpExchange ex, User user, String body) throws IOException {
        String nickname = str(parse(body), "nickname");
        if (nickname == null || nickname.trim().isEmpty() || nickname.length() > 12) {
            fail(ex, BAD_REQUEST, "Nickname must be 1 to 12 characters");
            return;
        }
        for (User other : usersBySdkUid.values()) {
            if (other != user && nickname.equals(other.nickname)) {
                fail(ex, NICKNAME_TAKEN, "Nickname already taken");
                return;
            }
        }
        user.nickname = nickname;
        ok(ex, gson.toJsonTree(1));
    }

    private JsonArray currentNotices() {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject n : notices) {
            if (n.get("start_time").getAsLong() <= now && now < n.get("end_time").getAsLong()) {
                list.add(n);
            }
        }
        return list;
    }

    /** The first ad running now that targets the user's level (an empty vip_levels targets all). */
    private JsonObject ad(User user) {
        long now = System.currentTimeMillis();
        for (JsonObject a : ads) {
            String levels = a.get("vip_levels").getAsString();
            boolean forUser = levels.isEmpty()
                    || (user != null && (',' + levels + ',').contains(',' + String.valueOf(user.level) + ','));
            if (forUser && a.get("start_time").getAsLong() <= now && now < a.get("expire_time").getAsLong()) {
                return a;
            }
        }
        return null;
    }

    private void log(HttpExchange ex, Map<String, String> q, User user) throws IOException {
        String op = q.get("op");
        if (op == null || op.isEmpty()) {
            fail(ex, BAD_REQUEST, "Missing op");
            return;
        }
        JsonObject e = new JsonObject();
        e.addProperty("op", op);
        // LogReporter2 URL-encodes d itself, so it arrives encoded twice.
        String d = q.get("d");
        e.add("d", d == null ? null : parse(URLDecoder.decode(d, StandardCharsets.UTF_8)));
        e.addProperty("user_id", user == null ? null : user.id);
        e.addProperty("client_info", ex.getRequestHeaders().getFirst("client-info"));
        events.add(e);
        ok(ex, null);
    }

    private void ok(HttpExchange ex, JsonElement data) throws IOException {
        reply(ex, OK, "ok", data);
    }

    private void fail(HttpExchange ex, long code, String msg) throws IOException {
        reply(ex, code, msg, null);
    }

    private void reply(HttpExchange ex, long code, String msg, JsonElement data) throws IOException {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        envelope.add("state", state);
        Http.json(ex, 200, envelope.toString());
    }

    /** A w x h PNG of one colour (0xRRGGBB). */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
            chunk(png, "IHDR", ihdr.put(new byte[3]).array());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
