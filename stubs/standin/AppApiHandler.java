/*
 * Part of the stand-in server (see StandInServer): the app's own API, the paths of
 * com.netease.plus.api.ApiService under /jf-mall-api/api/, plus /jf-mall-api/files/ for the files
 * its replies link to (update package, ad image, game packages; Range requests get 206 parts so
 * downloads can resume). Replies use the app's envelope
 * {"data": ..., "state": {"code": 2000000, "msg": ...}}; state is kept in memory.
 *
 * Sign-in: POST gas3/sauth with the UniSDK login (sdkuid + sessionid) registers or finds the user
 * and opens a session; its id comes back in the "sessionId" reply header and in unisdkLoginJson.
 * Later requests name it in their "sessionId" header ("-1" or none: not signed in).
 *
 * Each user's addresses, prizes and security phone are kept here, over a small seed region tree.
 * An SMS code the app asks for is kept per mobile number (smsCode reads it, as the phone would);
 * smsReceived is the phone network delivering the upstream SMS that proves a number to bind.
 *
 * Head icons: seeded system icon sets and frames (a frame is usable from its level on); a custom
 * icon is a picture the user uploaded with an upload token (one upload each) to /jf-mall-api/upload/
 * (FileUploader, upload.base_url). Comments on topics are kept with their uploaded pictures.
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
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class AppApiHandler implements HttpHandler {
    static final String API = "/jf-mall-api/api/";
    static final String FILES = "/jf-mall-api/files/";
    static final String UPLOAD = "/jf-mall-api/upload/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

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
        public long iconId;
        public String iconUrl;
        /** 0 a system icon, 1 a custom one */
        public int iconType;
        public long iconFrameId = -1;
        /** The mobile number of the user's login account (seed for tests). */
        public String ursMobile;
        /** Points (top-up currency), member expiry times (epoch ms), supreme status, unread service replies. */
        public long points;
        public long gameExpireTime;
        public long superExpireTime;
        public boolean supreme;
        public int serviceReplies;
        boolean phoneEverBound;
        boolean modifyVerified;
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> prizes = new ArrayList<>();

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
    private final JsonArray iconSets = new JsonArray();
    private final Map<Long, String> icons = new HashMap<>();
    private final List<JsonObject> frames = new ArrayList<>();
    private final Map<String, User> uploadTokens = new HashMap<>();
    private final Map<String, User> uploads = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final JsonObject protocol = new JsonObject();
    private final Map<Long, Integer> gameDownloads = new HashMap<>();
    private JsonObject release;
    private boolean maintenance;
    private boolean rechargeOpen = true;
    private final JsonArray supremePerks = new JsonArray();
    private volatile int filePace;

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
        long iconId = 1;
        for (String category : new String[]{"Classic", "Heroes"}) {
            JsonObject set = new JsonObject();
            set.addProperty("gameId", category.toLowerCase());
            set.addProperty("category", category);
            JsonArray list = new JsonArray();
            for (int i = 0; i < 4; i++, iconId++) {
                String name = "icon-" + iconId + ".png";
                files.put(name, png(48, 48, 0x2196F3 + (int) iconId * 0x1F2F00));
                icons.put(iconId, baseUrl + FILES + name);
                JsonObject icon = new JsonObject();
                icon.addProperty("iconId", iconId);
                icon.addProperty("gameId", category.toLowerCase());
                icon.addProperty("iconUrl", icons.get(iconId));
                list.add(icon);
            }
            set.add("iconList", list);
            iconSets.add(set);
        }
        for (String[] perk : new String[][]{{"Private butler", "One-to-one service"}, {"Birthday gift", "A gift box every year"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("id", supremePerks.size() + 1);
            o.addProperty("title", perk[0]);
            o.addProperty("sub_title", perk[1]);
            o.addProperty("image_url", baseUrl + FILES + "notice.png");
            supremePerks.add(o);
        }
        addFrame(1, "Newcomer", "Worn from level 1", 1, 0x4CAF50);
        addFrame(2, "Gold", "Worn from level 5", 5, 0xFFC107);
        current = this;
    }

    private void addFrame(long id, String name, String remark, int level, int rgb) {
        JsonObject frame = new JsonObject();
        frame.addProperty("id", id);
        frame.addProperty("name", name);
        frame.addProperty("remark", remark);
        frame.addProperty("level", level);
        frame.addProperty("iconFrameUrl", baseUrl + FILES + "frame-" + id + ".png");
        files.put("frame-" + id + ".png", png(64, 64, rgb));
        frames.add(frame);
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

    /** Makes version the current privacy protocol; clients that agreed to an older one are asked again. */
    public synchronized void publishProtocol(String version, String content) {
        protocol.addProperty("version", version);
        protocol.addProperty("content", content);
    }

    /** Serves a game package of size bytes (made from the package name) and returns its URL. */
    public synchronized String publishGame(String packname, int size) {
        byte[] bytes = new byte[size];
        byte[] seed = packname.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (seed[i % seed.length] + i / seed.length);
        }
        files.put("games/" + packname + ".apk", bytes);
        return baseUrl + FILES + "games/" + packname + ".apk";
    }

    /** Sends files in 16 KB pieces with millis between them (0: at once), so a download can be caught midway. */
    public void setFilePace(int millis) {
        filePace = millis;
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

    /** Comments posted (id, user_id, topic_id, reply_id, content, pictures [{name, type, url}]), oldest first. */
    public synchronized List<JsonObject> comments() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            list.add(c.deepCopy());
        }
        return list;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILES)) {
                file(ex, path.substring(FILES.length()));
            } else if (path.startsWith(UPLOAD)) {
                upload(ex);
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
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && !(range.group(1).isEmpty() && range.group(2).isEmpty())) {
            if (range.group(1).isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(range.group(2)));
            } else {
                from = Integer.parseInt(range.group(1));
                to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            status = 206;
        }
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            for (int at = from; at <= to; at += 16384) {
                out.write(bytes, at, Math.min(16384, to + 1 - at));
                if (filePace > 0) {
                    out.flush();
                    try {
                        Thread.sleep(filePace);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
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
            case "GET game_platform/download/app":
                ok(ex, gson.toJsonTree(gameDownloads.merge(Long.parseLong(q.getOrDefault("game_id", "0")), 1, Integer::sum)));
                return;
            case "GET log":
                log(ex, q, user);
                return;
            case "GET svip/config":
                JsonObject config = new JsonObject();
                config.addProperty("entry_valid", 1);
                config.addProperty("app_entry_valid", 1);
                config.addProperty("buy_valid", 1);
                config.addProperty("buy_tip", "Members play 30+ games with privileges");
                ok(ex, config);
                return;
            case "GET ng-push/subscribe":
                pushSubscribed.add(q.get("regid"));
                ok(ex, null);
                return;
            case "GET ng-push/unsubscribe":
                ok(ex, gson.toJsonTree(pushSubscribed.remove(q.get("regid"))));
                return;
            default:
                break;
        }
        if (!op.equals("login/callback") && !op.startsWith("user/") && !op.startsWith("login/")
                && !op.startsWith("phone/") && !op.equals("mall/spu/address/get_jd_address")
                && !op.startsWith("icon/") && !op.startsWith("upload/") && !op.startsWith("topic/")
                && !op.startsWith("svip/") && !op.startsWith("supreme/") && !op.startsWith("point/recharge/")) {
            Http.reply(ex, 404, "text/plain", "no such path");
            return;
        }
        if (user == null) {
            fail(ex, NOT_SIGNED_IN, "Please sign in first");
            return;
        }
        if (addressOrPhone(ex, method + " " + op, q, user)) {
            return;
        }
        switch (method + " " + op) {
            case "POST login/callback":
                ok(ex, loginStatus(user));
                return;
            case "GET user/base":
                ok(ex, userInfo(user));
                return;
            case "GET user/dots":
                JsonObject dots = new JsonObject();
                dots.addProperty("customService", user.serviceReplies > 0 ? 1 : 0);
                dots.addProperty("msg", user.serviceReplies);
                ok(ex, dots);
                return;
            case "GET svip/user":
                ok(ex, svip(user));
                return;
            case "GET supreme/own_info_list":
                ok(ex, user.supreme ? supremePerks : new JsonArray());
                return;
            case "GET point/recharge/grade":
                ok(ex, gson.toJsonTree(user.points));
                return;
            case "GET point/recharge/tips":
                JsonObject tips = new JsonObject();
                tips.addProperty("isOpen", rechargeOpen ? 1 : 0);
                ok(ex, tips);
                return;
            case "GET user/prize/unconfirmed":
                JsonObject unconfirmed = new JsonObject();
                unconfirmed.addProperty("custom_goods_code", 1);
                unconfirmed.addProperty("count", user.prizes.stream().filter(p -> !p.has("address_info")).count());
                JsonArray list = new JsonArray();
                list.add(unconfirmed);
                ok(ex, list);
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
            case "GET icon/all_list":
                ok(ex, iconSets);
                return;
            case "GET icon/frame/all_list":
                ok(ex, frames(user));
                return;
            case "POST icon/set":
                setIcon(ex, user, parse(Http.body(ex)));
                return;
            case "POST icon/set_custom":
                setCustomIcon(ex, user, str(parse(Http.body(ex)), "iconUrl"));
                return;
            case "POST icon/frame/set":
                setFrame(ex, user, parse(Http.body(ex)));
                return;
            case "GET upload/token":
                String token = UUID.randomUUID().toString();
                uploadTokens.put(token, user);
                ok(ex, gson.toJsonTree(token));
                return;
            case "POST topic/save_comment":
                JsonObject body = parse(Http.body(ex));
                saveComment(ex, user, str(body, "topic_id"), str(body, "reply_id"), str(body, "content"), new ArrayList<>());
                return;
            case "POST topic/save_comment/photo":
                List<Part> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
                Map<String, String> fields = new HashMap<>();
                List<Part> pictures = new ArrayList<>();
                for (Part part : parts) {
                    if (part.filename == null) {
                        fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                    } else {
                        pictures.add(part);
                    }
                }
                saveComment(ex, user, fields.get("topic_id"), fields.get("reply_id"), fields.get("content"), pictures);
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
        long now = System.currentTimeMillis();
        r.addProperty("game_member", user.gameExpireTime > now);
        r.addProperty("super_member", user.superExpireTime > now);
        r.addProperty("supreme_member", user.supreme);
        JsonObject icon = new JsonObject();
        icon.addProperty("iconId", user.iconId);
        icon.addProperty("iconUrl", user.iconUrl);
        icon.addProperty("type", user.iconType);
        icon.addProperty("iconFrameId", user.iconFrameId);
        JsonObject frame = frame(user.iconFrameId);
        if (frame != null) {
            icon.addProperty("iconFrameUrl", str(frame, "iconFrameUrl"));
            icon.addProperty("iconFrameRemark", str(frame, "remark"));
        }
        r.add("user_icon", icon);
        return r;
    }

    /** The user's membership: expiry times against the server clock and the two lines the card shows. */
    private JsonObject svip(User user) {
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("current_time", now);
        r.addProperty("game_expire_time", user.gameExpireTime);
        r.addProperty("super_expire_time", user.superExpireTime);
        JsonArray lines = new JsonArray();
        long until = Math.max(user.gameExpireTime, user.superExpireTime);
        lines.add(until > now ? (user.superExpireTime > now ? "Super member" : "Game member") : "Become a member");
        lines.add(until > now ? "Valid for " + TimeUnit.MILLISECONDS.toDays(until - now) + " more days" : "Privileges in 30+ games");
        r.add("tip_msg_list", lines);
        return r;
    }

    /** Opens or closes point top-ups for everyone. */
    public synchronized void setRechargeOpen(boolean open) {
        rechargeOpen = open;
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

    private JsonObject frame(long id) {
        for (JsonObject f : frames) {
            if (f.get("id").getAsLong() == id) {
                return f;
            }
        }
        return null;
    }

    private JsonArray frames(User user) {
        JsonArray list = new JsonArray();
        for (JsonObject f : frames) {
            JsonObject copy = f.deepCopy();
            copy.addProperty("usable", user.level >= f.get("level").getAsInt() ? 1 : 0);
            list.add(copy);
        }
        return list;
    }

    private void setIcon(HttpExchange ex, User user, JsonObject req) throws IOException {
        long id = req.has("iconId") ? req.get("iconId").getAsLong() : 0;
        if (!icons.containsKey(id)) {
            fail(ex, BAD_REQUEST, "No such head icon");
            return;
        }
        user.iconId = id;
        user.iconUrl = icons.get(id);
        user.iconType = 0;
        ok(ex, gson.toJsonTree(1));
    }

    private void setCustomIcon(HttpExchange ex, User user, String url) throws IOException {
        if (url == null || uploads.get(url) != user) {
            fail(ex, BAD_REQUEST, "Upload the picture first");
            return;
        }
        user.iconId = 0;
        user.iconUrl = url;
        user.iconType = 1;
        ok(ex, gson.toJsonTree(1));
    }

    private void setFrame(HttpExchange ex, User user, JsonObject req) throws IOException {
        long id = req.has("iconFrameId") ? req.get("iconFrameId").getAsLong() : -1;
        JsonObject frame = frame(id);
        if (id != -1 && frame == null) {
            fail(ex, BAD_REQUEST, "No such frame");
            return;
        }
        if (frame != null && user.level < frame.get("level").getAsInt()) {
            fail(ex, BAD_REQUEST, "Reach level " + frame.get("level").getAsInt() + " to wear this frame");
            return;
        }
        user.iconFrameId = id;
        ok(ex, gson.toJsonTree(1));
    }

    /** FileUploader's POST: the file's bytes and a CRLF, the upload token as Authorization. */
    private synchronized void upload(HttpExchange ex) throws IOException {
        User user = uploadTokens.remove(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        if (user == null) {
            Http.reply(ex, 401, "text/plain", "Unknown upload token");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        int length = body.length >= 2 && body[body.length - 2] == '\r' && body[body.length - 1] == '\n' ? body.length - 2 : body.length;
        String url = store("upload-" + (uploads.size() + 1), null, Arrays.copyOf(body, length)).get("url").getAsString();
        uploads.put(url, user);
        JsonObject r = new JsonObject();
        r.addProperty("url", url);
        Http.json(ex, 200, r.toString());
    }

    /** Keeps data under files/ as name plus the extension of its type (told, else guessed from the bytes). */
    private JsonObject store(String name, String type, byte[] data) throws IOException {
        if (type == null) {
            type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        }
        String ext = type == null ? "" : type.equals("image/jpeg") ? ".jpg" : "." + type.substring(type.indexOf('/') + 1);
        files.put(name + ext, data);
        JsonObject file = new JsonObject();
        file.addProperty("name", name + ext);
        file.addProperty("type", type);
        file.addProperty("url", baseUrl + FILES + name + ext);
        return file;
    }

    private void saveComment(HttpExchange ex, User user, String topicId, String replyId, String content,
                             List<Part> pictures) throws IOException {
        if (topicId == null || !topicId.matches("[1-9][0-9]*")) {
            fail(ex, BAD_REQUEST, "Missing topic_id");
            return;
        }
        if (content == null || content.trim().isEmpty()) {
            fail(ex, BAD_REQUEST, "Say something first");
            return;
        }
        long id = comments.size() + 1;
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("user_id", user.id);
        c.addProperty("topic_id", Long.parseLong(topicId));
        c.addProperty("reply_id", replyId == null ? null : Long.valueOf(replyId));
        c.addProperty("content", content);
        JsonArray list = new JsonArray();
        for (int i = 0; i < pictures.size(); i++) {
            list.add(store("comment-" + id + "-" + (i + 1), pictures.get(i).type, pictures.get(i).data));
        }
        c.add("pictures", list);
        comments.add(c);
        ok(ex, gson.toJsonTree(id));
    }

    /** One part of a multipart/form-data body; filename is null for a plain field. */
    static final class Part {
        String name;
        String filename;
        String type;
        byte[] data;
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = s.indexOf(boundary), next; at >= 0 && (next = s.indexOf(boundary, at + boundary.length())) > 0; at = next) {
            String raw = s.substring(at + boundary.length() + 2, next - 2);
            int split = raw.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Part part = new Part();
            for (String header : raw.substring(0, split).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher name = NAME.matcher(header);
                    Matcher filename = FILENAME.matcher(header);
                    part.name = name.find() ? name.group(1) : null;
                    part.filename = filename.find() ? filename.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    part.type = header.substring(13).trim();
                }
            }
            part.data = raw.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
        }
        return parts;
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

    // ---- addresses, regions, prizes and the security phone ----

    public static final long WRONG_CODE = 5020001L;
    public static final long PHONE_STATE = 5020002L;
    private static final String MOBILE = "^1[3456789]\\d{9}$";
    /** The number users send the upstream SMS "yz" to, proving they hold the phone they bind. */
    public static final String UPSTREAM_NUMBER = "12300000000";

    private final Map<String, String[]> smsCodes = new HashMap<>(); // mobile -> {purpose, code}
    private final Set<String> upstreamSenders = new HashSet<>();
    private final Map<Integer, JsonArray> regions = new HashMap<>(); // parent code (0: country) -> children
    private final Map<Integer, JsonArray> towns = new HashMap<>(); // district code -> towns
    private long nextAddressId = 1;
    private long nextOrderId = 90001;

    {
        region(0, 11, "北京市", 44, "广东省");
        region(11, 1101, "北京市");
        region(1101, 110101, "东城区", 110102, "西城区");
        region(44, 4401, "广州市", 4419, "东莞市");
        region(4401, 440103, "荔湾区", 440104, "越秀区");
        regions.put(4419, new JsonArray());
        JsonArray dongcheng = new JsonArray();
        dongcheng.add(town(110101001, "东华门街道"));
        dongcheng.add(town(110101002, "景山街道"));
        towns.put(110101, dongcheng);
        files.put("prize.png", png(48, 48, 0xF5A623));
    }

    private void region(int parent, Object... children) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < children.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("code", (Integer) children[i]);
            item.addProperty("name", (String) children[i + 1]);
            list.add(item);
        }
        regions.put(parent, list);
    }

    private static JsonObject town(int code, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("code", code);
        t.addProperty("name", name);
        t.addProperty("selected", 0);
        return t;
    }

    /** The SMS code last sent to the mobile number (what the user reads on that phone). */
    public synchronized String smsCode(String mobile) {
        String[] sms = smsCodes.get(mobile);
        return sms == null ? null : sms[1];
    }

    /** An SMS the phone network delivers to the service; "yz" sent to UPSTREAM_NUMBER proves the sender's number. */
    public synchronized void smsReceived(String from, String to, String body) {
        if (UPSTREAM_NUMBER.equals(to) && "yz".equalsIgnoreCase(body.trim())) {
            upstreamSenders.add(from);
        }
    }

    /** The user's saved addresses as the API lists them. */
    public synchronized List<JsonObject> addresses(String sdkUid) {
        return Collections.unmodifiableList(new ArrayList<>(usersBySdkUid.get(sdkUid).addresses));
    }

    /** Awards the user a prize (rob prizes have a period, lottery ones 0); returns its order id. */
    public synchronized long awardPrize(String sdkUid, long goodsId, String title, long period, int points) {
        JsonObject base = new JsonObject();
        long orderId = nextOrderId++;
        base.addProperty("order_id", orderId);
        base.addProperty("display_period", period);
        base.addProperty(period > 0 ? "rob_goods_id" : "draw_lottery_goods_id", goodsId);
        base.addProperty(period > 0 ? "rob_goods_title" : "draw_lottery_goods_title", title);
        base.addProperty("rob_user_pt", points);
        base.addProperty("status", 0);
        base.addProperty("thumbnail_url", baseUrl + FILES + "prize.png");
        JsonObject prize = new JsonObject();
        prize.add("base_info", base);
        prize.addProperty("order_id", orderId);
        prize.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        usersBySdkUid.get(sdkUid).prizes.add(prize);
        return orderId;
    }

    /** The address a prize is to be sent to, null while unconfirmed. */
    public synchronized JsonObject prizeAddress(String sdkUid, long orderId) {
        JsonObject prize = prize(usersBySdkUid.get(sdkUid), orderId, 0, 0);
        return prize == null || !prize.has("address_info") ? null : prize.getAsJsonObject("address_info");
    }

    private boolean addressOrPhone(HttpExchange ex, String call, Map<String, String> q, User user) throws IOException {
        switch (call) {
            case "GET user/list_address":
                JsonArray list = new JsonArray();
                user.addresses.forEach(list::add);
                ok(ex, list);
                return true;
            case "POST user/save_address":
                saveAddress(ex, user, parse(Http.body(ex)));
                return true;
            case "POST user/delete_address":
                JsonObject gone = address(user, parse(Http.body(ex)));
                if (gone == null) {
                    fail(ex, BAD_REQUEST, "地址不存在");
                    return true;
                }
                user.addresses.remove(gone);
                if (gone.get("default").getAsInt() == 1 && !user.addresses.isEmpty()) {
                    user.addresses.get(0).addProperty("default", 1);
                }
                ok(ex, gson.toJsonTree(user.addresses.size()));
                return true;
            case "POST user/choose_address":
                chooseAddress(ex, parse(Http.body(ex)));
                return true;
            case "POST mall/spu/address/get_jd_address":
                JsonObject jd = new JsonObject();
                JsonArray found = towns.get(parse(Http.body(ex)).get("district_code").getAsInt());
                jd.add("town_list", found == null ? new JsonArray() : found);
                ok(ex, jd);
                return true;
            case "GET user/draw_lottery_luck/detail":
            case "GET user/rob_luck/detail":
                JsonObject prize = prize(user, Long.parseLong(q.get("order_id")),
                        Long.parseLong(q.getOrDefault("draw_lottery_goods_id", q.getOrDefault("rob_goods_id", "0"))),
                        Long.parseLong(q.getOrDefault("display_period", "0")));
                if (prize == null) {
                    fail(ex, BAD_REQUEST, "奖品不存在");
                } else {
                    ok(ex, prize);
                }
                return true;
            case "POST user/confirmed_address":
                JsonObject req = parse(Http.body(ex));
                JsonObject won = prize(user, req.get("order_id").getAsLong(), 0, 0);
                JsonObject to = address(user, req.get("address_id").getAsLong());
                if (won == null || to == null) {
                    fail(ex, BAD_REQUEST, won == null ? "奖品不存在" : "地址不存在");
                } else {
                    won.add("address_info", to.deepCopy());
                    ok(ex, gson.toJsonTree(1));
                }
                return true;
            default:
                return call.contains(" phone/") && phone(ex, call.substring(call.indexOf(' ') + 1), q, user);
        }
    }

    private void saveAddress(HttpExchange ex, User user, JsonObject a) throws IOException {
        String name = str(a, "real_name");
        String mobile = str(a, "mobile");
        String code = str(a, "choose_code");
        String detail = str(a, "detail_addr");
        if (name == null || name.trim().isEmpty() || detail == null || detail.trim().isEmpty()) {
            fail(ex, BAD_REQUEST, "请填写收货人和详细地址");
            return;
        }
        if (mobile == null || !mobile.matches(MOBILE)) {
            fail(ex, BAD_REQUEST, "手机号码格式不正确");
            return;
        }
        // the region path must run down the region tree: province-city[-district]
        int parent = 0;
        for (String c : code == null ? new String[]{"x"} : code.split("-")) {
            JsonArray children = regions.get(parent);
            boolean known = false;
            for (JsonElement child : children == null ? new JsonArray() : children) {
                known |= child.getAsJsonObject().get("code").getAsString().equals(c);
            }
            if (!known) {
                fail(ex, BAD_REQUEST, "请选择所在地区");
                return;
            }
            parent = Integer.parseInt(c);
        }
        JsonObject saved = a.has("id") && a.get("id").getAsLong() > 0 ? address(user, a) : new JsonObject();
        if (saved == null) {
            fail(ex, BAD_REQUEST, "地址不存在");
            return;
        }
        if (!saved.has("id")) {
            saved.addProperty("id", nextAddressId++);
            saved.addProperty("user_id", user.id);
            user.addresses.add(saved);
        }
        for (String key : new String[]{"real_name", "mobile", "choose_addr", "choose_code", "detail_addr", "town", "town_id"}) {
            saved.add(key, a.get(key));
        }
        boolean isDefault = user.addresses.size() == 1 || (a.has("default") && a.get("default").getAsInt() == 1);
        for (JsonObject other : user.addresses) {
            other.addProperty("default", other == saved ? (isDefault ? 1 : 0)
                    : (isDefault ? 0 : other.has("default") ? other.get("default").getAsInt() : 0));
        }
        ok(ex, saved.get("id"));
    }

    private static JsonObject address(User user, JsonObject req) {
        return req.has("id") ? address(user, req.get("id").getAsLong()) : null;
    }

    private static JsonObject address(User user, long id) {
        for (JsonObject a : user.addresses) {
            if (a.get("id").getAsLong() == id) {
                return a;
            }
        }
        return null;
    }

    /** Both codes null: provinces; a province: its cities; a city: its districts. */
    private void chooseAddress(HttpExchange ex, JsonObject req) throws IOException {
        String key = req.has("city_code") ? "district_list" : req.has("province_code") ? "city_list" : "province_list";
        int parent = req.has("city_code") ? req.get("city_code").getAsInt()
                : req.has("province_code") ? req.get("province_code").getAsInt() : 0;
        JsonArray list = regions.get(parent);
        if (list == null) {
            fail(ex, BAD_REQUEST, "地区不存在");
            return;
        }
        JsonObject r = new JsonObject();
        r.add(key, list);
        ok(ex, r);
    }

    /** The user's prize with this order id; a goods id or period other than 0 must match too. */
    private static JsonObject prize(User user, long orderId, long goodsId, long period) {
        for (JsonObject p : user.prizes) {
            JsonObject base = p.getAsJsonObject("base_info");
            JsonElement goods = base.has("rob_goods_id") ? base.get("rob_goods_id") : base.get("draw_lottery_goods_id");
            if (p.get("order_id").getAsLong() == orderId && (goodsId == 0 || goods.getAsLong() == goodsId)
                    && (period == 0 || base.get("display_period").getAsLong() == period)) {
                return p;
            }
        }
        return null;
    }

    private boolean phone(HttpExchange ex, String op, Map<String, String> q, User user) throws IOException {
        switch (op) {
            case "phone/get":
                ok(ex, user.safeMobile == null ? null : gson.toJsonTree(mask(user.safeMobile)));
                return true;
            case "phone/first":
                ok(ex, gson.toJsonTree(!user.phoneEverBound));
                return true;
            case "phone/urs/number":
                ok(ex, gson.toJsonTree(user.ursMobile == null ? "" : mask(user.ursMobile)));
                return true;
            case "phone/get/urs_code":
                sendCode(ex, user.ursMobile, "urs");
                return true;
            case "phone/get/modify_code":
                sendCode(ex, user.safeMobile, "modify");
                return true;
            case "phone/get/del_code":
                sendCode(ex, user.safeMobile, "del");
                return true;
            case "phone/get/code":
                sendCode(ex, user.safeMobile, "verify");
                return true;
            case "phone/binding/urs":
                if (user.safeMobile != null) {
                    fail(ex, PHONE_STATE, "已绑定手机");
                } else if (checkCode(ex, user.ursMobile, "urs", q.get("code"))) {
                    bind(ex, user, user.ursMobile);
                }
                return true;
            case "phone/modify/check":
                if (checkCode(ex, user.safeMobile, "modify", q.get("code"))) {
                    user.modifyVerified = true;
                    ok(ex, gson.toJsonTree(true));
                }
                return true;
            case "phone/del":
                if (checkCode(ex, user.safeMobile, "del", q.get("code"))) {
                    user.safeMobile = null;
                    ok(ex, gson.toJsonTree(true));
                }
                return true;
            case "phone/check/code":
                if (checkCode(ex, user.safeMobile, "verify", q.get("code"))) {
                    ok(ex, gson.toJsonTree(true));
                }
                return true;
            case "phone/binding":
            case "phone/modify":
                bindNumber(ex, user, op.equals("phone/modify"), q.getOrDefault("phone_number", ""));
                return true;
            default:
                return false;
        }
    }

    private void sendCode(HttpExchange ex, String mobile, String purpose) throws IOException {
        if (mobile == null) {
            fail(ex, PHONE_STATE, "未绑定手机");
            return;
        }
        smsCodes.put(mobile, new String[]{purpose, String.format("%06d", new java.util.Random().nextInt(1000000))});
        ok(ex, gson.toJsonTree(true));
    }

    /** Answers WRONG_CODE unless code is the one last sent to mobile for purpose; a right code is used up. */
    private boolean checkCode(HttpExchange ex, String mobile, String purpose, String code) throws IOException {
        String[] sms = mobile == null ? null : smsCodes.get(mobile);
        if (sms == null || !sms[0].equals(purpose) || !sms[1].equals(code)) {
            fail(ex, WRONG_CODE, "验证码错误，请重新输入");
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** Binds a number the user proved by the upstream SMS: a first binding, or a change after modify/check. */
    private void bindNumber(HttpExchange ex, User user, boolean modify, String mobile) throws IOException {
        if (!mobile.matches(MOBILE)) {
            fail(ex, BAD_REQUEST, "手机号码格式不正确");
        } else if (modify ? !user.modifyVerified : user.safeMobile != null) {
            fail(ex, PHONE_STATE, modify ? "请先验证原手机" : "已绑定手机");
        } else if (!upstreamSenders.remove(mobile)) {
            fail(ex, PHONE_STATE, "未收到该手机发送的短信，请先发送短信");
        } else {
            user.modifyVerified = false;
            bind(ex, user, mobile);
        }
    }

    private void bind(HttpExchange ex, User user, String mobile) throws IOException {
        for (User other : usersBySdkUid.values()) {
            if (other != user && mobile.equals(other.safeMobile)) {
                fail(ex, PHONE_STATE, "该手机已绑定其他帐号");
                return;
            }
        }
        user.safeMobile = mobile;
        user.phoneEverBound = true;
        ok(ex, gson.toJsonTree(true));
    }

    private static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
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
