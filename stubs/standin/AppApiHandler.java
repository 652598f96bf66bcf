/*
 * Part of the stand-in server (see StandInServer): the app's own API, the paths of
 * com.netease.plus.api.ApiService under /jf-mall-api/api/, plus /jf-mall-api/files/ for the files
 * its replies link to (update package, ad image). Replies use the app's envelope
 * {"data": ..., "state": {"code": 2000000, "msg": ...}}; state is kept in memory.
 *
 * Sign-in: POST gas3/sauth with the UniSDK login (sdkuid + sessionid) registers or finds the user
 * and opens a session; its id comes back in the "sessionId" reply header and in unisdkLoginJson.
 * Later requests name it in their "sessionId" header ("-1" or none: not signed in).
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
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class AppApiHandler implements HttpHandler {
    static final String API = "/jf-mall-api/api/";
    static final String FILES = "/jf-mall-api/files/";
    static final String UPLOAD = "/jf-mall-api/upload/";

    public static final long OK = 2000000L;
    public static final long BAD_REQUEST = 3000001L;
    public static final long NOT_SIGNED_IN = 3010001L;
    public static final long NICKNAME_TAKEN = 3010002L;
    public static final long MAINTENANCE = 3020101L;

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
            case "GET log":
                log(ex, q, user);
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
                && !op.startsWith("icon/") && !op.startsWith("upload/") && !op.startsWith("topic/")) {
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
