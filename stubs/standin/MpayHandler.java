/*
 * Part of the stand-in server (see StandInServer): the login and pay API (base URL + "/mpay",
 * set through ServerUrls.setServerUrl), the anti-addiction API below it ("/mpay/aas") and the
 * service's web pages the SDK's web views open ("/mpay/web", HTML, see web()).
 *
 * Envelope: a 2xx answer is the JSON object whose fields the requests read; an error is HTTP 4xx
 * with {"code": N, "reason": "..."}. Codes: 1314 the user's token is not valid (login again),
 * 1001 missing parameter, 1002 invalid id number, 1316 wrong name or password, 1317 wrong SMS
 * code, 1318 account name taken, 1404 unknown order/ticket/code, 1405 the QR code has expired.
 * Anti-addiction answers HTTP 200 with its own code (200 ok, 401 bad sign).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MpayHandler implements HttpHandler {
    /** Key the anti-addiction requests are signed with (AntiAddictionManager2's sign key in tests). */
    public static final String AAS_SIGN_KEY = "standin-aas-key";

    static final class User {
        final String uid;
        final String username;
        String password;
        String mobile;
        String realname;
        String idNum;
        boolean guest;        // a guest account (account type 2)
        boolean wallet;       // pays orders through the wallet (epay)
        boolean ecardQuickPay; // e-card orders are taken from the balance without the e-card screen
        int ecardBalance;     // fen
        User(String uid, String username, String password) {
            this.uid = uid;
            this.username = username;
            this.password = password;
        }
    }

    static final class Order {
        final String id;
        final String token;
        final String gameId;
        final String uid;
        int status = 1; // 1 unpaid, 2 paid, 3 failed
        int qrcodeStatus = 0;
        int price = 600; // fen
        boolean deposit; // a top-up of the user's balance by price
        Order(String id, String token, String gameId, String uid) {
            this.id = id;
            this.token = token;
            this.gameId = gameId;
            this.uid = uid;
        }
    }

    /** A prepaid card (e-card or mobile phone card): its password and value in fen; used once. */
    static final class Card {
        final String password;
        final int value;
        boolean used;
        Card(String password, int value) {
            this.password = password;
            this.value = value;
        }
    }

    static final Map<String, Card> ecards = new ConcurrentHashMap<>();
    static final Map<String, Card> mobileCards = new ConcurrentHashMap<>();
    static final Map<String, User> users = new ConcurrentHashMap<>();
    static final Map<String, String> sessions = new ConcurrentHashMap<>(); // token -> uid
    static final Map<String, String> tickets = new ConcurrentHashMap<>();  // ticket -> uid
    static final Map<String, Order> orders = new ConcurrentHashMap<>();
    static final Map<String, Integer> qrcodes = new ConcurrentHashMap<>(); // uuid -> 0 shown, 1 scanned, 2 confirmed
    static final Map<String, String> qrLogins = new ConcurrentHashMap<>();  // uuid -> uid that confirmed
    static final Map<String, String> qrGames = new ConcurrentHashMap<>();   // uuid -> game of the device showing it
    static final Map<String, String> extAccounts = new ConcurrentHashMap<>(); // "battle_net:" + account name -> uid

    public static final java.util.List<String> feedback = new java.util.concurrent.CopyOnWriteArrayList<>(); // feedback received
    static final Map<String, String> smsCodes = new ConcurrentHashMap<>(); // mobile -> last code sent
    static final Map<String, java.util.Set<String>> devices = new ConcurrentHashMap<>(); // uid -> devices its logins came from
    static final Map<String, String> bindTickets = new ConcurrentHashMap<>(); // bind-check ticket -> mobile
    // withholding contracts: a user's contracts by pay app type (1 Alipay, 2 WeChat), true for the one paying first
    static final Map<String, Map<Integer, Boolean>> contracts = new ConcurrentHashMap<>();
    // applications for one, by id (the QR code's id for QR code methods): {uid, sign method, order id or ""}
    static final Map<String, String[]> contractApplications = new ConcurrentHashMap<>();
    static final Map<String, int[]> contractQrcodes = new ConcurrentHashMap<>(); // qrcode uid -> {scan status, signed}
    static final Map<String, String> contractQrOwners = new ConcurrentHashMap<>(); // qrcode uid -> uid applying
    // the sign methods: id, pay app type, signed by a page (url) or a QR code the pay app scans
    static final String[][] SIGN_METHODS = {{"1", "1", "url"}, {"2", "1", "qrcode"}, {"3", "2", "url"}, {"4", "2", "qrcode"}};

    static final Map<String, java.util.List<Integer>> gameChannels = new ConcurrentHashMap<>(); // game -> channels it offers besides the common ones

    /** Lets the game offer one more login channel (seed for tests), e.g. -18, Battle.net's web login. */
    public static void offerChannel(String gameId, int channelId) {
        gameChannels.computeIfAbsent(gameId, g -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(channelId);
    }

    static final java.util.Set<String> realnameGames = ConcurrentHashMap.newKeySet(); // games that ask for players' real names

    /** Lets the game ask each account that has no real name yet to set one when it logs in (seed for tests). */
    public static void askRealname(String gameId) {
        realnameGames.add(gameId);
    }

    /** The SMS code last sent to the mobile number (what the user would read on the phone). */
    public static String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Gives the user a mobile number (seed for tests). */
    public static void setMobile(String uid, String mobile) {
        users.get(uid).mobile = mobile;
    }

    /** Records a device the user has logged in from (seed for tests). */
    public static void trustDevice(String uid, String deviceId) {
        devices.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(deviceId);
    }

    // A mobile login's checks from the account's state: a device other than those its logins came
    // from asks for the code sent to the mobile (get_sms2, verify_sms); no password must set one.
    private static JSONObject checked(JSONObject reply, User u, String deviceId) throws JSONException {
        java.util.Set<String> seen = devices.computeIfAbsent(u.uid, k -> ConcurrentHashMap.newKeySet());
        boolean newDevice = !seen.isEmpty() && !seen.contains(deviceId);
        if (!newDevice) {
            seen.add(deviceId);
        }
        return reply.put("need_sms_verify", newDevice).put("force_set_pass", u.password.isEmpty());
    }

    /** Makes a ticket that signs the user in once (as create_ticket does). */
    public static String createTicket(String uid) {
        String ticket = "T" + UUID.randomUUID().toString().substring(0, 12);
        tickets.put(ticket, uid);
        return ticket;
    }

    private static User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** A new session for the user, as a login reply. */
    private static JSONObject loginReply(User u, int accountType) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.uid);
        return new JSONObject().put("uid", u.uid).put("token", token).put("username", u.username)
                .put("account_type", accountType).put("mobile", u.mobile == null ? "" : u.mobile)
                .put("realname_verified", u.idNum != null);
    }

    // the account a sign-in code names: prefix + the account in URL-safe Base64, else ""
    private static String extName(String code, String prefix) {
        try {
            return code.startsWith(prefix) ? new String(java.util.Base64.getUrlDecoder().decode(code.substring(prefix.length())), StandardCharsets.UTF_8) : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // the uid of an outside account, registered at its first sign-in
    private static String extUid(String key, String name) {
        return extAccounts.computeIfAbsent(key, k -> register(name, UUID.randomUUID().toString()));
    }

    static final class ApiError extends Exception {
        final int code;
        ApiError(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** Registers a user (seed for tests) and returns its uid. */
    public static String register(String username, String password) {
        String uid = String.valueOf(10000 + users.size() + 1);
        users.put(uid, new User(uid, username, password));
        return uid;
    }

    /** Signs the user in as a login would and returns the session token. */
    public static String signIn(String username, String password) {
        for (User u : users.values()) {
            if (u.username.equals(username) && u.password.equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, u.uid);
                return token;
            }
        }
        return null;
    }

    /** Lets the user pay through the wallet (seed for tests). */
    public static void setWallet(String uid, boolean wallet) {
        users.get(uid).wallet = wallet;
    }

    /** Issues an e-card worth valueFen (seed for tests). */
    public static void issueEcard(String number, String password, int valueFen) {
        ecards.put(number, new Card(password, valueFen));
    }

    /** Issues a mobile phone card with a face value in yuan (seed for tests). */
    public static void issueMobileCard(String number, String password, int faceValueYuan) {
        mobileCards.put(number, new Card(password, faceValueYuan * 100));
    }

    /** Sets the user's e-card balance and whether e-card orders are taken from it at once (seed for tests). */
    public static void setEcardBalance(String uid, int balanceFen, boolean quickPay) {
        users.get(uid).ecardBalance = balanceFen;
        users.get(uid).ecardQuickPay = quickPay;
    }

    /** The order's state: 1 unpaid, 2 paid, 3 failed. */
    /** The user's pay app scans a contract QR code (and signs the contract when sign is set). */
    public static void scanContractQrcode(String qrcodeUid, boolean sign) {
        int[] st = contractQrcodes.get(qrcodeUid);
        st[0] = 1;
        if (sign) {
            st[1] = 1;
            signContract(qrcodeUid);
        }
    }

    /** The contract QR code the user applied for last, null when none. */
    public static String contractQrcode(String uid) {
        String last = null;
        for (Map.Entry<String, String> e : contractQrOwners.entrySet()) {
            if (e.getValue().equals(uid) && contractQrcodes.get(e.getKey())[1] == 0) {
                last = e.getKey();
            }
        }
        return last;
    }

    /** The user's contracts: pay app type -> pays first. */
    public static Map<Integer, Boolean> contracts(String uid) {
        return contracts.getOrDefault(uid, java.util.Collections.emptyMap());
    }

    // an application is signed: the contract is made (the first one pays first) and the order it
    // was made for, if any, is paid through it
    private static void signContract(String applicationId) {
        String[] a = contractApplications.remove(applicationId);
        int type = Integer.parseInt(SIGN_METHODS[Integer.parseInt(a[1]) - 1][1]);
        Map<Integer, Boolean> signed = contracts.computeIfAbsent(a[0], k -> new ConcurrentHashMap<>());
        signed.putIfAbsent(type, signed.isEmpty());
        Order o = orders.get(a[2]);
        if (o != null && o.uid.equals(a[0]) && o.status == 1) {
            o.status = 2;
        }
    }

    public static int orderStatus(String orderId) {
        return orders.get(orderId).status;
    }

    /** Opens an unpaid order for the user (seed for tests); returns {order id, order token}. */
    public static String[] openOrder(String gameId, String uid) {
        Order o = new Order("O" + (orders.size() + 1), UUID.randomUUID().toString().substring(0, 8), gameId, uid);
        orders.put(o.id, o);
        return new String[]{o.id, o.token};
    }

    // this service's address as the client reached it (pages and channel links point back here)
    private volatile String base = "";

    /** The login code's time is up, as if it had been shown too long. */
    public static void expireQrcode(String uuid) {
        qrcodes.remove(uuid);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/mpay".length());
        base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/mpay";
        String body = "POST".equals(ex.getRequestMethod()) ? Http.body(ex) : "";
        Map<String, String> p = Http.form(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(Http.form(body));
        }
        if (path.matches("^/qrcode/[^/]+\\.png$")) {
            // an order's pay QR code: what the pay app opens when it scans it
            byte[] png = qrPng(base + path.substring(0, path.length() - 4) + "/pay");
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (java.io.OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        if (path.startsWith("/web/")) {
            web(ex, path.substring(4), p);
            return;
        }
        try {
            JSONObject reply = path.startsWith("/aas/") ? aas(ex, path.substring(4), body, p) : api(path, p);
            // a login that binds the guest in use (bind_user_id, bind_token) takes the guest's place
            String guest = p.get("bind_user_id");
            if (reply.has("token") && guest != null && guest.equals(sessions.get(String.valueOf(p.get("bind_token"))))) {
                reply.put("previous_uid", guest);
            }
            // a login to a game that asks for real names, by an account that has none, is to set it
            User player = reply.has("account_type") ? users.get(reply.optString("uid")) : null;
            if (player != null && player.idNum == null && realnameGames.contains(String.valueOf(p.get("game_id")))) {
                reply.put("need_realname", true).put("realname_hint", "Game " + p.get("game_id") + " asks " + player.username + " for a real name and ID number.");
            }
            Http.json(ex, 200, reply.toString());
        } catch (ApiError e) {
            Http.json(ex, e.code == 1404 ? 404 : 400, "{\"code\":" + e.code + ",\"reason\":" + JSONObject.quote(e.getMessage()) + "}");
        } catch (JSONException e) {
            Http.json(ex, 500, "{\"code\":-3,\"reason\":\"server error\"}");
        }
    }

    // the text as a QR code image (zxing draws the code)
    private static byte[] qrPng(String text) throws IOException {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    private static String need(Map<String, String> p, String key) throws ApiError {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new ApiError(1001, "missing " + key);
        }
        return v;
    }

    /** The user the request's user_id and token stand for. */
    /** The wallet session of a user's order (the profile answer and epay_session). */
    private static JSONObject epaySession(User u, Order o, String token) throws org.json.JSONException {
        // the merchant opens the order on the wallet
        EpayHandler.openOrder(o.id, yuan(o.price));
        return new JSONObject().put("uid", u.uid).put("username", u.username)
                .put("token", Integer.toHexString((u.uid + token).hashCode()))
                .put("session_id", "S" + o.id).put("session_time", System.currentTimeMillis() / 1000)
                .put("platform", "mpay").put("platform_id", 1001).put("platform_extra", o.gameId)
                .put("pay_data", o.id);
    }

    private static User session(Map<String, String> p) throws ApiError {
        need(p, "device_id");
        String uid = sessions.get(need(p, "token"));
        if (uid == null || (p.containsKey("user_id") && !uid.equals(p.get("user_id")))) {
            throw new ApiError(1314, "login expired, please log in again");
        }
        return users.get(uid);
    }

    private static Order order(String id, String token) throws ApiError {
        Order o = orders.get(id);
        if (o == null || !o.token.equals(token)) {
            throw new ApiError(1404, "order not found");
        }
        return o;
    }

    private static final Pattern ECARD_DEPOSIT = Pattern.compile("^/games/([^/]+)/ecard/deposit$");
    private static final Pattern DEPOSIT_ORDER = Pattern.compile("^/games/([^/]+)/deposit_orders$");
    private static final Pattern MCARD_PAY = Pattern.compile("^/games/([^/]+)/orders/([^/]+)/mobilecard/pay$");
    private static final Pattern PAY_QRCODE = Pattern.compile("^/games/([^/]+)/orders/([^/]+)/payments/qrcode$");
    private static final Pattern QRCODE_PAID = Pattern.compile("^/qrcode/([^/]+)/pay$");

    private static String yuan(int fen) {
        return String.format(java.util.Locale.ROOT, "%d.%02d", fen / 100, fen % 100);
    }

    private static final Pattern EPAY_SESSION = Pattern.compile("^/games/([^/]+)/orders/([^/]+)/epay_session$");
    private static final Pattern ORDER_PAY = Pattern.compile("^/games/([^/]+)/orders/([^/]+)/(profile|ecard/check|ecard/pay)$");
    private static final Pattern ORDER = Pattern.compile("/games/([^/]+)/orders/([^/]+?)(\\.json|/payments|/payments/(weixinpay|yunshanfu))$");

    // settings, channels and common config of each game; a new version is published by editing them
    static final Map<String, Long> settingsVersions = new ConcurrentHashMap<>();
    static long serverConfigVersion = 1;

    private JSONObject api(String path, Map<String, String> p) throws ApiError, JSONException {
        switch (path) {
            case "/api/settings": {
                String game = need(p, "game_id");
                // the game's three newest accounts
                org.json.JSONArray names = new org.json.JSONArray();
                users.values().stream().sorted((a, b) -> Integer.parseInt(b.uid) - Integer.parseInt(a.uid)).limit(3)
                        .forEach(u -> names.put(u.username));
                return new JSONObject().put("settings_version", settingsVersions.getOrDefault(game, 1L))
                        .put("config_version", serverConfigVersion).put("expires_in", 600).put("game_name", game)
                        .put("login_mode", 0).put("check_enabled", true).put("ng_push_enabled", true)
                        .put("forum_url", base + "/web/forum?game_id=" + game)
                        .put("realname_rule", new JSONObject().put("enabled", true).put("timeout", 3600).put("expiry", 86400))
                        .put("account_names", names);
            }
            case "/api/login/channels": {
                need(p, "game_id");
                boolean cn = "cn".equals(p.get("region"));
                org.json.JSONArray channels = new org.json.JSONArray();
                // e-mail account, guest, mobile, QR code; WeChat and QQ only in the Chinese region;
                // then those a game was given (offerChannel)
                java.util.List<Integer> ids = new java.util.ArrayList<>(java.util.Arrays.asList(cn ? new Integer[]{1, 2, 7, 17, 9, 10} : new Integer[]{1, 2, 7, 17}));
                ids.addAll(gameChannels.getOrDefault(p.get("game_id"), java.util.Collections.emptyList()));
                for (int id : ids) {
                    JSONObject c = new JSONObject().put("id", id).put("available", true).put("pinned", id == 7);
                    if (id == 7) {
                        c.put("config", new JSONObject().put("login_enabled", true).put("channel_config", p.getOrDefault("channel_config", "default")));
                    } else if (id == 2) {
                        // the guest's account is kept on shared storage
                        c.put("config", new JSONObject().put("permission_required", true));
                    } else if (id == -18) {
                        c.put("config", new JSONObject().put("login_url", base + "/web/battle_net").put("redirect_url", base + "/web/battle_net_done"));
                    }
                    channels.put(c);
                }
                return new JSONObject().put("expires_in", 600).put("login_enabled", false).put("switchable", true).put("channels", channels);
            }
            case "/api/config/common":
                return new JSONObject().put("version", serverConfigVersion).put("net_test_limit_time", 3).put("net_test_limit_interval", 600)
                        .put("service", new JSONObject().put("mailbox", "service@example.com").put("privacy_agreement", "https://service.example/privacy")
                                .put("urs_appeal", base + "/web/urs_appeal").put("yd_appeal", base + "/web/yd_appeal"))
                        .put("polling", new JSONObject().put("interval", 3).put("timeout", 60).put("pay_result_interval", 3).put("pay_result_timeout", 60))
                        .put("recent_accounts", 5)
                        .put("deposit", new JSONObject().put("point_list", new org.json.JSONArray().put(60).put(300).put(980)).put("ecard_enabled", true))
                        .put("aas_country_codes", new org.json.JSONArray().put(new org.json.JSONArray().put("0").put("Mainland China"))
                                .put(new org.json.JSONArray().put("1").put("Other regions")))
                        .put("rules", new JSONObject().put("summary", "Service rules").put("detail", "https://service.example/rules"))
                        .put("web", new JSONObject().put("white_list", new org.json.JSONArray().put(java.net.URI.create(base).getHost()))
                                .put("external_url_prefixes", new org.json.JSONArray().put("weixin://").put("mqqwallet://").put("alipays://")));
            case "/api/users/login": {
                // name and password login (an app handing its account over): a new session token
                String token = signIn(need(p, "username"), need(p, "password"));
                need(p, "device_id");
                if (token == null) {
                    throw new ApiError(1316, "wrong account name or password");
                }
                return loginReply(users.get(sessions.remove(token)), 1);
            }
            case "/api/users/login/token": {
                // a stored session logs in again: the token is renewed
                User u = session(p);
                sessions.remove(p.get("token"));
                return loginReply(u, u.guest ? 2 : 1);
            }
            case "/api/users/login/guest": {
                // a device's first guest login: a new guest account
                need(p, "device_id");
                User u = users.get(register("guest" + (users.size() + 1), ""));
                u.guest = true;
                return loginReply(u, 2);
            }
            case "/api/users/login/ticket": {
                // a ticket (create_ticket) signs its account in once
                need(p, "device_id");
                String uid = tickets.remove(need(p, "ticket"));
                if (uid == null || !users.containsKey(uid)) {
                    throw new ApiError(1404, "ticket expired");
                }
                return loginReply(users.get(uid), 1);
            }
            case "/api/users/login/urs": {
                // URS account: its password, or the SMS code last sent to its mobile
                need(p, "device_id");
                String name = need(p, "username");
                String secret = need(p, "password");
                for (User u : users.values()) {
                    if ((name.equals(u.username) || name.equals(u.mobile))
                            && (secret.equals(u.password) || (u.mobile != null && secret.equals(smsCodes.get(u.mobile))))) {
                        smsCodes.remove(String.valueOf(u.mobile));
                        return loginReply(u, 1);
                    }
                    if (name.equals(u.username) && u.mobile != null && smsCodes.containsKey(u.mobile)) {
                        throw new ApiError(1317, "wrong verification code");
                    }
                }
                throw new ApiError(1316, "wrong account name or password");
            }
            case "/api/users/login/urs/mobiles": {
                // the mobile bound to an e-mail account, masked, with the account it belongs to
                need(p, "device_id");
                String email = need(p, "email");
                org.json.JSONArray mobiles = new org.json.JSONArray();
                for (User u : users.values()) {
                    if (email.equals(u.username) && u.mobile != null) {
                        mobiles.put(new JSONObject().put("email", u.username)
                                .put("mobile", u.mobile.substring(0, 3) + "****" + u.mobile.substring(u.mobile.length() - 4)));
                    }
                }
                return new JSONObject().put("mobiles", mobiles);
            }
            case "/api/users/login/mobile/get_sms": {
                need(p, "device_id");
                String mobile = need(p, "mobile");
                for (User u : users.values()) {
                    // an account's name: the code goes to the mobile bound to it
                    if (mobile.equals(u.username) && u.mobile != null) {
                        mobile = u.mobile;
                    }
                }
                String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                // In this stub the code is only stored, for smsCode() to read back, and no SMS is
                // ever sent, unlike a real SMS login, where the code reaches the user only as a
                // text message to the phone.
                smsCodes.put(mobile, code);
                return new JSONObject();
            }
            case "/api/users/login/mobile/sms": {
                // the code sent to the number: its account signs in, registered at its first sign-in
                need(p, "device_id");
                String mobile = need(p, "mobile");
                if (!need(p, "code").equals(smsCodes.get(mobile))) {
                    throw new ApiError(1317, "wrong verification code");
                }
                smsCodes.remove(mobile);
                User u = byMobile(mobile);
                if (u == null) {
                    u = users.get(register(mobile, ""));
                    u.mobile = mobile;
                }
                return checked(loginReply(u, 7), u, p.get("device_id"));
            }
            case "/api/users/login/mobile/password": {
                need(p, "device_id");
                User u = byMobile(need(p, "mobile"));
                if (u == null || !need(p, "password").equals(u.password)) {
                    throw new ApiError(1316, "wrong mobile number or password");
                }
                return checked(loginReply(u, 7), u, p.get("device_id"));
            }
            case "/api/users/login/mobile/related": {
                // the ticket of the mobile's verification, then the chosen related account (its uid)
                need(p, "device_id");
                String uid = tickets.remove(need(p, "ticket"));
                String chosen = p.get("relation_id");
                if (uid == null) {
                    throw new ApiError(1404, "ticket expired");
                }
                User u = users.get(chosen != null && users.containsKey(chosen) ? chosen : uid);
                return loginReply(u, 7);
            }
            case "/api/users/logout": {
                // user_id naming an order of the user: the order is paid through the contract
                // that pays first
                Order toPay = orders.get(p.getOrDefault("user_id", ""));
                if (toPay != null) {
                    String uid = sessions.get(need(p, "token"));
                    if (uid == null || !toPay.uid.equals(uid)) {
                        throw new ApiError(1314, "login expired, please log in again");
                    }
                    if (contracts(uid).isEmpty()) {
                        throw new ApiError(1404, "no contract to pay with");
                    }
                    toPay.status = toPay.status == 1 ? 2 : toPay.status;
                    return new JSONObject();
                }
                session(p);
                sessions.remove(p.get("token"));
                return new JSONObject();
            }
            case "/api/contract/set_default":
            case "/api/contract/terminate": {
                // sign_method: the contract's pay app type
                User u = session(p);
                int type = Integer.parseInt(need(p, "sign_method"));
                Map<Integer, Boolean> signed = contracts.computeIfAbsent(u.uid, k -> new ConcurrentHashMap<>());
                if (!signed.containsKey(type)) {
                    throw new ApiError(1404, "no such contract");
                }
                if (path.endsWith("set_default")) {
                    signed.replaceAll((t, first) -> t == type);
                } else if (signed.remove(type) && !signed.isEmpty()) {
                    signed.put(signed.keySet().iterator().next(), true);
                }
                return new JSONObject();
            }
            case "/api/contract/methods": {
                // these and the contracts are asked with the user's token alone
                String uid = sessions.get(need(p, "token"));
                if (uid == null) {
                    throw new ApiError(1314, "login expired, please log in again");
                }
                org.json.JSONArray methods = new org.json.JSONArray();
                for (String[] m : SIGN_METHODS) {
                    String app = "1".equals(m[1]) ? "Alipay" : "WeChat";
                    methods.put(new JSONObject().put("id", Integer.parseInt(m[0])).put("type", Integer.parseInt(m[1]))
                            .put("title", app).put("name", app + ("url".equals(m[2]) ? " auto-pay" : " auto-pay by scan"))
                            .put("hint", contracts(uid).containsKey(Integer.parseInt(m[1])) ? "signed" : "").put("signer", m[2]));
                }
                return new JSONObject().put("sign_methods", methods);
            }
            case "/api/contract/signs": {
                String uid = sessions.get(need(p, "token"));
                if (uid == null || !uid.equals(p.getOrDefault("user_id", uid))) {
                    throw new ApiError(1314, "login expired, please log in again");
                }
                org.json.JSONArray signs = new org.json.JSONArray();
                for (Map.Entry<Integer, Boolean> c : contracts(uid).entrySet()) {
                    signs.put(new JSONObject().put("id", c.getKey()).put("type", c.getKey())
                            .put("title", c.getKey() == 1 ? "Alipay" : "WeChat").put("checked", c.getValue()).put("need_submit", true));
                }
                return new JSONObject().put("signs", signs);
            }
            case "/api/feedback": {
                // kept for the service desk; a reply needs something to answer
                need(p, "device_id");
                feedback.add(need(p, "content") + " | " + p.getOrDefault("mobile", ""));
                return new JSONObject().put("count", feedback.size());
            }
            case "/api/net_test":
                // the network test's HTTP target: the time here and what arrived of the request
                return new JSONObject().put("time", System.currentTimeMillis()).put("received", new JSONObject(p));
            case "/api/users/login/battle_net/auth": {
                // the Battle.net SDK's auth code ("blz." + the account name in URL-safe Base64):
                // its account signs in, and is registered at its first sign-in
                need(p, "device_id");
                String name = extName(need(p, "sso_token"), "blz.");
                if (name.isEmpty()) {
                    throw new ApiError(1404, "unknown auth code");
                }
                return loginReply(users.get(extUid("battle_net:" + name, name)), 18);
            }
            case "/api/users/create_ticket":
            case "/api/user/realname/ticket": {
                User u = session(p);
                String ticket = "T" + UUID.randomUUID().toString().substring(0, 12);
                tickets.put(ticket, u.uid);
                return new JSONObject().put("ticket", ticket);
            }
            case "/api/users/realname/verify":
            case "/api/users/realname/update_by_token": {
                User u = session(p);
                String idNum = need(p, "id_num");
                if (!idNum.matches("[0-9]{17}[0-9Xx]") && "0".equals(p.get("id_region"))) {
                    throw new ApiError(1002, "invalid id number");
                }
                u.realname = need(p, "realname");
                u.idNum = idNum;
                // under 18 by the birth year in the id number: anti-addiction applies
                int year = Integer.parseInt(idNum.length() >= 10 ? idNum.substring(6, 10) : "2000");
                return new JSONObject().put("realname_type", "1").put("need_aas", java.time.Year.now().getValue() - year < 18);
            }
            case "/api/users/login/mobile/set_pwd": {
                User u = session(p);
                u.password = need(p, "password");
                return new JSONObject();
            }
            case "/api/users/login/mobile/get_sms2": {
                User u = session(p);
                if (u.mobile != null) {
                    smsCodes.put(u.mobile, String.format("%06d", new java.util.Random().nextInt(1000000)));
                }
                return new JSONObject().put("mobile", u.mobile == null ? "" : u.mobile);
            }
            case "/api/qrcode/create": {
                // a login code shown on a device: another device scans it and confirms, which
                // logs the confirming account in on the device that shows it
                String game = need(p, "game_id");
                need(p, "device_id");
                String uuid = UUID.randomUUID().toString().replace("-", "");
                qrcodes.put(uuid, 0);
                qrGames.put(uuid, game);
                return new JSONObject().put("uuid", uuid).put("qrcode_url", base + "/api/qrcode/scan?uuid=" + uuid)
                        .put("prompt", "Scan with a device logged in to <b>" + game + "</b> and confirm there");
            }
            case "/api/qrcode/scan": {
                // a device opened a login code: it is scanned, and the device learns what for
                String uuid = need(p, "uuid");
                if (!qrcodes.containsKey(uuid)) {
                    throw new ApiError(1405, "the QR code has expired");
                }
                qrcodes.put(uuid, Math.max(1, qrcodes.get(uuid)));
                return new JSONObject().put("action", 0).put("uuid", uuid).put("game_name", "Game " + qrGames.get(uuid))
                        .put("app_name", p.getOrDefault("app_type", "games"));
            }
            case "/api/qrcode/query": {
                String uuid = need(p, "uuid");
                Integer status = qrcodes.get(uuid);
                if (status == null) {
                    throw new ApiError(1405, "the QR code has expired");
                }
                JSONObject r = new JSONObject().put("qrcode", new JSONObject().put("status", status));
                if (status == 2) {
                    // the confirmed account's session for this device
                    String code = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(code, qrLogins.get(uuid));
                    r.put("login_info", new JSONObject().put("code", code).put("src_client_type", 1).put("login_channel", "netease"));
                }
                return r;
            }
            case "/api/qrcode/confirm_login": {
                User u = session(p);
                String uuid = need(p, "uuid");
                if (!qrcodes.containsKey(uuid)) {
                    throw new ApiError(1405, "the QR code has expired");
                }
                qrcodes.put(uuid, 2);
                qrLogins.put(uuid, u.uid);
                return new JSONObject();
            }
            case "/api/qrcode/query_external": {
                Order o = orders.get(need(p, "order_id"));
                if (o == null) {
                    throw new ApiError(1404, "order not found");
                }
                return new JSONObject().put("qrcode", new JSONObject().put("status", o.qrcodeStatus))
                        .put("order", new JSONObject().put("status", o.status));
            }
            case "/api/qrcode/external_pay_callback": {
                Order o = orders.get(need(p, "order_id"));
                if (o == null) {
                    throw new ApiError(1404, "order not found");
                }
                o.qrcodeStatus = 1;
                o.status = "1".equals(p.get("status")) ? 2 : 3;
                return new JSONObject();
            }
            case "/api/contract/apply": {
                // a QR code method: the code its pay app scans; a page one: the page signing it;
                // extra: the order the contract is made for
                User u = session(p);
                String method = need(p, "sign_method");
                String uid = "Q" + UUID.randomUUID().toString().substring(0, 8);
                contractApplications.put(uid, new String[] {u.uid, method, p.getOrDefault("extra", "")});
                if ("qrcode".equals(SIGN_METHODS[Integer.parseInt(method) - 1][2])) {
                    contractQrcodes.put(uid, new int[] {0, 0});
                    contractQrOwners.put(uid, u.uid);
                    return new JSONObject().put("qrcode_url", "https://pay.example/contract/" + uid).put("qrcode_uid", uid);
                }
                return new JSONObject().put("sign_url", base + "/web/contract_sign?key=" + uid);
            }
            case "/api/users/password/verify": {
                // the password typed again before a payment: a fresh session token
                need(p, "device_id");
                String token = signIn(need(p, "username"), need(p, "password"));
                if (token == null) {
                    throw new ApiError(1316, "wrong account name or password");
                }
                return new JSONObject().put("token", token);
            }
            case "/api/users/security_info": {
                User u = session(p);
                return new JSONObject().put("password_set", u.password != null && !u.password.isEmpty())
                        .put("email_bound", u.username.contains("@")).put("realname_verified", u.idNum != null)
                        .put("realname_set", u.idNum != null).put("realname_state", u.idNum != null ? 1 : -1);
            }
            case "/api/users/login/mobile/verify_sms": {
                // the code sent to the account's bound mobile (get_sms2) renews its session
                User u = session(p);
                String code = need(p, "vcode");
                if (u.mobile == null || !code.equals(smsCodes.get(u.mobile))) {
                    throw new ApiError(1404, "wrong code");
                }
                smsCodes.remove(u.mobile);
                trustDevice(u.uid, p.get("device_id"));
                sessions.remove(p.get("token"));
                return loginReply(u, 7);
            }
            case "/api/users/login/mobile/check": {
                // a known number with a password may log in by password; any other needs the SMS code
                need(p, "device_id");
                String mobile = need(p, "mobile");
                User known = byMobile(mobile);
                boolean hasPassword = known != null && known.password != null && !known.password.isEmpty();
                return new JSONObject().put("sms_required", !hasPassword).put("password_login", hasPassword)
                        .put("bindable", known == null).put("rule_accepted", known != null)
                        .put("rule_url", "https://service.example/rules");
            }
            case "/api/users/login/bind_check": {
                // an account (a mobile) with its proof, the SMS code sent to it or a ticket: the
                // answer is the ticket its login carries; no accounts are tied to it here
                need(p, "device_id");
                String mobile = need(p, "account");
                String proof = need(p, "ticket");
                if (!proof.equals(smsCodes.get(mobile)) && !tickets.containsKey(proof)) {
                    throw new ApiError(1317, "wrong verification code");
                }
                smsCodes.remove(mobile);
                tickets.remove(proof);
                String ticket = "B" + UUID.randomUUID().toString().substring(0, 12);
                bindTickets.put(ticket, mobile);
                return new JSONObject().put("ticket", ticket).put("options", new org.json.JSONArray());
            }
            case "/api/users/login/account": {
                // the login a bind check let through: the mobile's account, registered at its first login
                need(p, "device_id");
                String mobile = bindTickets.remove(need(p, "ticket"));
                if (mobile == null) {
                    throw new ApiError(1404, "unknown ticket");
                }
                User u = byMobile(mobile);
                if (u == null) {
                    u = users.get(register(mobile, ""));
                    u.mobile = mobile;
                }
                return checked(loginReply(u, 7), u, p.get("device_id"));
            }
            case "/api/contract/qrcode/status": {
                // a contract QR code of this user: scanned / signed by the user's pay app (scanContractQrcode)
                User u = session(p);
                String uid = need(p, "qrcode_uid");
                int[] st = contractQrcodes.get(uid);
                if (st == null || !u.uid.equals(contractQrOwners.get(uid))) {
                    throw new ApiError(1404, "qrcode not found");
                }
                return new JSONObject().put("scan_status", st[0]).put("sign_status", st[1]);
            }
            case "/api/users/login/qq": {
                // the QQ SDK's token ("qq." + the QQ account in URL-safe Base64) for its open id
                need(p, "device_id");
                String name = extName(need(p, "ext_access_token"), "qq.");
                if (name.isEmpty() || !need(p, "ext_user_id").equals(Long.toString(name.hashCode() & 0xffffffffL))) {
                    throw new ApiError(1404, "unknown QQ token");
                }
                return loginReply(users.get(extUid("qq:" + name, name)), 10);
            }
            case "/api/users/login/weixin/auth": {
                // a WeChat sign-in code ("wx." + the WeChat account in URL-safe Base64)
                need(p, "device_id");
                String name = extName(need(p, "code"), "wx.");
                if (name.isEmpty()) {
                    throw new ApiError(1404, "unknown WeChat code");
                }
                return loginReply(users.get(extUid("weixin:" + name, name)), 9);
            }
            case "/api/users/login/yixin/auth": {
                // a Yixin sign-in code ("yx." + the Yixin account in URL-safe Base64)
                need(p, "device_id");
                String name = extName(need(p, "code"), "yx.");
                if (name.isEmpty()) {
                    throw new ApiError(1404, "unknown Yixin code");
                }
                return loginReply(users.get(extUid("yixin:" + name, name)), 19);
            }
            default:
                break;
        }
        if (path.matches("^/games/[^/]+/devices/[^/]+/users/by_oauth/weibo$")) {
            // the Weibo SDK's token ("wb." + the Weibo account in URL-safe Base64) for its uid
            String name = extName(need(p, "ext_access_token"), "wb.");
            if (name.isEmpty() || !need(p, "ext_user_id").equals(Long.toString(name.hashCode() & 0xffffffffL))) {
                throw new ApiError(1404, "unknown Weibo token");
            }
            return loginReply(users.get(extUid("weibo:" + name, name)), 3);
        }
        Matcher tenpay = TENPAY.matcher(path);
        if (tenpay.find()) {
            // the QQ wallet's H5 pay of the user's order: its pay page, left for the wallet app by
            // mqqwallet:// links
            String uid = sessions.get(need(p, "token"));
            Order o = orders.get(tenpay.group(2));
            if (uid == null || (!p.getOrDefault("user_id", "").isEmpty() && !uid.equals(p.get("user_id")))) {
                throw new ApiError(1314, "login expired, please log in again");
            }
            if (o == null || !o.uid.equals(uid)) {
                throw new ApiError(1404, "order not found");
            }
            return new JSONObject().put("h5_params", new JSONObject().put("pay_url", base + "/web/tenpay?order=" + o.id + "&token=" + o.token)
                    .put("deeplink_pattern", "mqqwallet://.*"));
        }
        if ("/api/users/uc_entries".equals(path)) {
            // the user-centre pages offered: the forum and security centre, real name until it is given
            User u = session(p);
            org.json.JSONArray entries = new org.json.JSONArray().put(new JSONObject().put("key", "forum"))
                    .put(new JSONObject().put("key", "security_center"));
            if (u.idNum == null) {
                entries.put(new JSONObject().put("key", "urs_realname"));
            }
            return new JSONObject().put("entries", entries);
        }
        if ("/api/orders/init".equals(path)) {
            // the order with the channels its user may pay it with; prices in yuan, balances in
            // points (1 yuan = 10 points, the client's unit)
            String uid = sessions.get(need(p, "token"));
            Order o = orders.get(need(p, "order_id"));
            if (uid == null) {
                throw new ApiError(1314, "login expired, please log in again");
            }
            if (o == null || !o.uid.equals(uid)) {
                throw new ApiError(1404, "order not found");
            }
            User u = users.get(uid);
            String price = yuan(o.price);
            org.json.JSONArray channels = new org.json.JSONArray()
                    .put(new JSONObject().put("code", "ecard").put("name", "E-card balance").put("price", price)
                            .put("balance", u.ecardBalance / 10).put("balance_text", (u.ecardBalance / 10) + " points")
                            .put("enabled", o.status == 1))
                    .put(new JSONObject().put("code", "mobilecard").put("name", "Phone card").put("price", price)
                            .put("denominations", new org.json.JSONArray().put(10).put(30).put(50).put(100))
                            .put("enabled", o.status == 1))
                    .put(new JSONObject().put("code", "alipay").put("name", "Alipay").put("price", price).put("enabled", o.status == 1));
            if (u.wallet) {
                channels.put(new JSONObject().put("code", "epay").put("name", "Wallet").put("price", price).put("enabled", o.status == 1));
            }
            return new JSONObject().put("order", new JSONObject().put("id", o.id).put("product_name", "Order " + o.id + " of " + o.gameId)
                    .put("price", price).put("discounted_price", price)).put("channel_prompt", "ecard").put("pay_channels", channels);
        }
        if ("/api/users/balance".equals(path)) {
            User u = session(p);
            JSONObject r = new JSONObject().put("balance", u.ecardBalance / 10).put("is_guest", false);
            if (u.idNum != null) {
                int age = java.time.Year.now().getValue() - Integer.parseInt(u.idNum.substring(6, 10));
                r.put("age", age).put("is_adult", age >= 18);
            }
            return r;
        }
        Matcher depositOrder = DEPOSIT_ORDER.matcher(path);
        if (depositOrder.find()) {
            // a top-up of the chosen amount (its price in yuan, as the amount list shows it), paid like any order
            String uid = sessions.get(need(p, "token"));
            if (uid == null) {
                throw new ApiError(1314, "login expired, please log in again");
            }
            int fen = new java.math.BigDecimal(need(p, "amount")).movePointRight(2).intValue();
            Order o = new Order("D" + (orders.size() + 1), UUID.randomUUID().toString().substring(0, 8), depositOrder.group(1), uid);
            o.price = fen;
            o.deposit = true;
            orders.put(o.id, o);
            User u = users.get(uid);
            org.json.JSONArray channels = new org.json.JSONArray()
                    .put(new JSONObject().put("code", "mobilecard").put("name", "Phone card").put("price", yuan(o.price)));
            if (u.wallet) {
                channels.put(new JSONObject().put("code", "epay").put("name", "Wallet").put("price", yuan(o.price)));
            }
            return new JSONObject().put("order_id", o.id).put("balance", u.ecardBalance / 10)
                    .put("default_channel", "mobilecard").put("pay_channels", channels);
        }
        Matcher ecardDeposit = ECARD_DEPOSIT.matcher(path);
        if (ecardDeposit.find()) {
            // the card's value goes to the balance; an unpaid order named with it is then paid from it
            User u = session(p);
            Card c = ecards.get(need(p, "card_number"));
            if (c == null || c.used || !c.password.equals(need(p, "card_password"))) {
                throw new ApiError(1410, "wrong e-card number or password, or the card was used");
            }
            c.used = true;
            u.ecardBalance += c.value;
            Order o = p.containsKey("order_id") ? orders.get(p.get("order_id")) : null;
            if (o != null && o.uid.equals(u.uid) && o.status == 1 && u.ecardBalance >= o.price) {
                u.ecardBalance -= o.price;
                o.status = 2;
            }
            return new JSONObject().put("success", true).put("transaction_id", "T" + UUID.randomUUID().toString().substring(0, 8))
                    .put("balance", u.ecardBalance / 10);
        }
        Matcher mcard = MCARD_PAY.matcher(path);
        if (mcard.find()) {
            // a phone card of the chosen face value settles the order; what is left goes to the balance
            User u = users.get(need(p, "user_id"));
            Order o = orders.get(mcard.group(2));
            if (u == null || o == null || !o.uid.equals(u.uid)) {
                throw new ApiError(1404, "order not found");
            }
            Card c = mobileCards.get(need(p, "card_number"));
            if (c == null || c.used || !c.password.equals(need(p, "card_password"))
                    || c.value != Integer.parseInt(need(p, "amount")) * 100) {
                throw new ApiError(1410, "wrong card number, password or face value, or the card was used");
            }
            c.used = true;
            if (o.status != 1 || o.deposit) {
                // a top-up takes the whole card
                u.ecardBalance += c.value;
                if (o.status == 1) {
                    o.status = c.value >= o.price ? 2 : 3;
                }
            } else if (c.value >= o.price) {
                u.ecardBalance += c.value - o.price;
                o.status = 2;
            } else {
                u.ecardBalance += c.value;
                o.status = 3;
            }
            return new JSONObject();
        }
        Matcher epay = EPAY_SESSION.matcher(path);
        if (epay.find()) {
            // the wallet session of an order, for a user signed in with user id and token
            String uid = sessions.get(need(p, "token"));
            Order o = orders.get(epay.group(2));
            if (uid == null || !uid.equals(need(p, "user_id"))) {
                throw new ApiError(1314, "login expired, please log in again");
            }
            if (o == null || !o.uid.equals(uid)) {
                throw new ApiError(1404, "order not found");
            }
            User u = users.get(uid);
            return epaySession(u, o, p.get("token"));
        }
        Matcher pay = ORDER_PAY.matcher(path);
        if (pay.find()) {
            User u = session(p);
            Order o = orders.get(pay.group(2));
            if (o == null || !o.uid.equals(u.uid)) {
                throw new ApiError(1404, "order not found");
            }
            switch (pay.group(3)) {
                case "profile": {
                    // wallet users get a wallet session for the order, the others their balance
                    JSONObject r = new JSONObject().put("code", 0).put("deposit_balance", u.ecardBalance);
                    if (u.wallet) {
                        r.put("epay", epaySession(u, o, p.get("token")));
                    }
                    return r;
                }
                case "ecard/check":
                    return new JSONObject().put("need_verify", !u.ecardQuickPay);
                default: {
                    // ecard/pay: code 4 = taken from the balance (the client reads 4 as paid),
                    // 0 = the request was fine but the balance is too low
                    if (u.ecardBalance < o.price) {
                        return new JSONObject().put("code", 0).put("detail", "e-card balance too low");
                    }
                    u.ecardBalance -= o.price;
                    o.status = 2;
                    return new JSONObject().put("code", 4).put("detail", "paid from the e-card balance");
                }
            }
        }
        if (path.startsWith("/games/") && path.endsWith("/orders/payments/help")) {
            // the game's help, with how many of its orders wait for payment
            String game = path.substring("/games/".length(), path.length() - "/orders/payments/help".length());
            int unpaid = 0;
            for (Order o : orders.values()) {
                if (o.gameId.equals(game) && o.status == 1) {
                    unpaid++;
                }
            }
            return new JSONObject().put("text", "Pay with any listed channel; contact support if an order stays unpaid. Unpaid orders of " + game + ": " + unpaid);
        }
        Matcher payQrcode = PAY_QRCODE.matcher(path);
        if (payQrcode.find()) {
            // the image of the QR code an order is paid with in the pay app (pay_method alipayqr / weixinpayqr)
            Order o = orders.get(payQrcode.group(2));
            if (o == null || !o.uid.equals(need(p, "user_id")) || !need(p, "pay_method").endsWith("qr")) {
                throw new ApiError(1404, "order not found");
            }
            return new JSONObject().put("qrcode_url", base + "/qrcode/" + o.id + ".png");
        }
        Matcher paid = QRCODE_PAID.matcher(path);
        if (paid.find()) {
            // the pay app opened the order's QR code and the user paid there
            Order o = orders.get(paid.group(1));
            if (o == null || o.status != 1) {
                throw new ApiError(1404, "order not found");
            }
            o.qrcodeStatus = 1;
            // In this stub, a request to the QR code's pay link alone marks the order paid; no pay
            // app takes part and no money moves.
            o.status = 2;
            return new JSONObject();
        }
        Matcher m = ORDER.matcher(path);
        if (m.find()) {
            String kind = m.group(3);
            if (".json".equals(kind)) {
                // asked with the order's token or its user's session; the client reads 4 as paid,
                // 0 as failed and anything else as pending; with_balance adds the user's balance
                Order o = orders.get(need(p, "id"));
                if (o == null || !(o.token.equals(need(p, "token")) || o.uid.equals(sessions.get(p.get("token"))))) {
                    throw new ApiError(1404, "order not found");
                }
                JSONObject order = new JSONObject().put("status", o.status == 2 ? 4 : o.status == 3 ? 0 : 1)
                        .put("reason", o.status == 3 ? "payment failed" : "");
                if ("1".equals(p.get("with_balance"))) {
                    order.put("balance", users.get(o.uid).ecardBalance / 10);
                }
                return new JSONObject().put("order", order);
            }
            // a WeChat pay names its order in the path only
            Order o = orders.get("/payments/weixinpay".equals(kind) ? m.group(2) : need(p, "id"));
            if (o == null || !(o.token.equals(need(p, "token")) || o.uid.equals(sessions.get(p.get("token"))))) {
                throw new ApiError(1404, "order not found");
            }
            if ("/payments".equals(kind)) {
                return new JSONObject().put("order", new JSONObject().put("alipay_params", "out_trade_no=" + o.id + "&total_fee=1"));
            }
            if ("/payments/weixinpay".equals(kind)) {
                if ("1".equals(p.get("support_sdk"))) {
                    return new JSONObject().put("trade_type", 4).put("sdk_params", new JSONObject()
                            .put("app_id", "wx-standin").put("partner_id", "1900000109").put("prepay_id", "P" + o.id)
                            .put("package_value", "Sign=WXPay").put("nonce_str", o.token).put("time_stamp", String.valueOf(System.currentTimeMillis() / 1000))
                            .put("sign", Integer.toHexString((o.id + o.token).hashCode())));
                }
                return new JSONObject().put("trade_type", 2).put("h5_params", new JSONObject()
                        .put("pay_url", "https://pay.example/h5?order=" + o.id).put("deeplink_pattern", "weixin://.*"));
            }
            return new JSONObject().put("order", new JSONObject().put("pay_data", "order=" + o.id));
        }
        throw new ApiError(1404, "no such API: " + path);
    }

    // --- web pages (the SDK's web views) -------------------------------------------------------

    private static final Pattern TENPAY = Pattern.compile("^/games/([^/]+)/orders/([^/]+)/payments/tenpay$");

    private static String attr(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    // a page whose form posts its fields back here, keeping the query's hidden values
    private static String form(String path, Map<String, String> p, String... fields) {
        StringBuilder f = new StringBuilder("<form method=\"post\" action=\"/mpay/web" + path + "\">");
        for (String k : new String[]{"game_id", "redirect_uri", "ticket", "key", "uid", "order", "token"}) {
            if (p.containsKey(k)) {
                f.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(attr(p.get(k))).append("\">");
            }
        }
        for (String field : fields) {
            f.append("<input name=\"").append(field).append("\" placeholder=\"").append(field).append("\">");
        }
        return f.append("<button>OK</button></form>").toString();
    }

    // the script a page runs to tell the SDK (WebViewEx's bridge)
    private static String bridge(String name, String data) {
        return "<script>window.mpay && window.mpay.invoke(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + ")</script>";
    }

    private static void page(HttpExchange ex, int status, String title, String body) throws IOException {
        Http.reply(ex, status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + attr(title) + "</title></head><body><h1>" + attr(title) + "</h1>" + body + "</body></html>");
    }

    private static void redirect(HttpExchange ex, String to, String key, String value) throws IOException {
        ex.getResponseHeaders().set("Location", to + (to.contains("?") ? "&" : "?") + key + "=" + value);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    /**
     * The service's web pages. A login page's form signs in (or registers) and sends the browser to
     * redirect_uri with a one-time ticket of the account (Battle.net's page: to its channel's
     * redirect with the auth code as ST). An account page is opened with a ticket of the account's
     * session, changes the account and tells the SDK through the bridge. The H5 pay page pays its
     * order.
     */
    private void web(HttpExchange ex, String page, Map<String, String> p) throws IOException {
        boolean post = "POST".equals(ex.getRequestMethod());
        try {
            switch (page) {
                case "/urs_oauth_login":
                case "/guest_bind_urs_oauth":
                case "/weibo_login":
                case "/guest_bind_weibo":
                case "/battle_net": {
                    if (!post) {
                        page(ex, 200, "Sign in", form(page, p, "username", "password"));
                        return;
                    }
                    String name = need(p, "username");
                    if (page.equals("/battle_net")) {
                        redirect(ex, base + "/web/battle_net_done", "ST", "blz." + java.util.Base64.getUrlEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8)));
                        return;
                    }
                    String uid = page.contains("weibo") ? extUid("weibo:" + name, name) : null;
                    for (User u : users.values()) {
                        if (uid == null && u.username.equals(name) && u.password.equals(need(p, "password"))) {
                            uid = u.uid;
                        }
                    }
                    if (uid == null) {
                        throw new ApiError(1316, "wrong account name or password");
                    }
                    redirect(ex, need(p, "redirect_uri"), "ticket", createTicket(uid));
                    return;
                }
                case "/regist_urs":
                case "/guest_bind_urs": {
                    if (!post) {
                        page(ex, 200, "Register", form(page, p, "username", "password"));
                        return;
                    }
                    String name = need(p, "username");
                    for (User u : users.values()) {
                        if (u.username.equals(name)) {
                            throw new ApiError(1318, "the account name is taken");
                        }
                    }
                    redirect(ex, need(p, "redirect_uri"), "ticket", createTicket(register(name, need(p, "password"))));
                    return;
                }
                case "/global_privacy_rule":
                case "/mobile_service_rule":
                case "/forum":
                    // the service's public pages, of the game and no account
                    page(ex, 200, page.substring(1) + " of " + need(p, "game_id"), "");
                    return;
                case "/urs_appeal":
                case "/yd_appeal":
                    // the appeal pages of e-mail and mobile accounts, opened as plain links
                    page(ex, 200, page.substring(1), "");
                    return;
                case "/contract_sign": {
                    // the pay app's page for a contract applied for: confirming signs it
                    String key = need(p, "key");
                    if (post && contractApplications.containsKey(key)) {
                        signContract(key);
                    }
                    page(ex, 200, "Sign a contract", contractApplications.containsKey(key) ? form(page, p) : "Signed.");
                    return;
                }
                case "/tenpay": {
                    Order o = order(need(p, "order"), need(p, "token"));
                    if (post && o.status == 1) {
                        o.status = 2;
                    }
                    page(ex, 200, "Pay order " + o.id, o.status == 2 ? "Paid." + bridge("onPayFinished", "1")
                            : "Pay " + yuan(o.price) + " yuan." + form(page, p));
                    return;
                }
                default:
                    break;
            }
            // an account page: the ticket stands for the account's session
            String uid = tickets.get(need(p, "ticket"));
            if (uid == null) {
                throw new ApiError(1314, "login expired, please log in again");
            }
            User u = users.get(uid);
            String done = "";
            if (post && page.equals("/set_related_mobile")) {
                // the first post sends the SMS code to the number, the second binds it with the code
                String mobile = need(p, "mobile");
                if (!p.containsKey("code")) {
                    // As with get_sms, this stub only stores the code and sends nothing to the
                    // number; the test reads it back through smsCode().
                    smsCodes.put(mobile, String.format("%06d", new java.util.Random().nextInt(1000000)));
                } else if (p.get("code").equals(smsCodes.remove(mobile))) {
                    u.mobile = mobile;
                    done = bridge("onVerifyRelatedMobile", "{\"mobile_bind_status\":1}");
                } else {
                    throw new ApiError(1317, "wrong verification code");
                }
            } else if (post && (page.equals("/set_realname") || page.equals("/online_real_name_set"))) {
                u.realname = need(p, "realname");
                u.idNum = need(p, "id_num");
                done = bridge("onRealnameVerify", "{\"updated\":true}");
            } else if (post && page.equals("/online_password_set")) {
                u.password = need(p, "password");
                done = bridge("onVerify", u.uid);
            } else if (post) {
                throw new ApiError(1404, "nothing to change here");
            }
            String[] fields = page.equals("/set_related_mobile") ? new String[]{"mobile", "code"}
                    : page.endsWith("real_name_set") || page.equals("/set_realname") ? new String[]{"realname", "id_num"}
                    : page.equals("/online_password_set") ? new String[]{"password"} : new String[0];
            page(ex, 200, page.substring(1) + (p.containsKey("key") ? " " + p.get("key") : "") + " of " + u.username,
                    (done.isEmpty() ? "" : "Saved." + done) + form(page, p, fields) + "<a href=\"javascript:mpay.invoke('closeWindow','')\">Close</a>");
        } catch (ApiError e) {
            page(ex, e.code == 1404 ? 404 : 400, "Error", attr(e.getMessage()));
        }
    }

    // --- anti-addiction ---------------------------------------------------------------------

    static final Map<String, Integer> onlineSeconds = new ConcurrentHashMap<>(); // sdkuid -> seconds used today
    static final Map<String, String> quits = new ConcurrentHashMap<>(); // sdkuid -> role_enter_sn of its last quit report

    /** The role_enter_sn the user's last quit report carried, null before any. */
    public static String lastQuit(String sdkuid) {
        return quits.get(sdkuid);
    }
    /** Test set-up: the user's id number makes them 12 years old, and they have played the given seconds today. */
    public static void minorPlayed(String uid, int seconds) {
        users.get(uid).idNum = "110101" + (java.time.Year.now().getValue() - 12) + "0101001X";
        onlineSeconds.put(uid, seconds);
    }
    static final int MINOR_DAILY_LIMIT = 3600;
    static final int ADULT_DAILY_LIMIT = 24 * 3600; // an adult's day is not limited

    static String hmacSha256Hex(String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(AAS_SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject aas(HttpExchange ex, String path, String body, Map<String, String> p) throws JSONException {
        // signed text: method + path below the host (with the query for GET) + the JSON body of a POST
        String uriPath = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String signed = ex.getRequestMethod() + uriPath + (query != null ? "?" + query : "")
                + ("POST".equals(ex.getRequestMethod()) && !body.isEmpty() && body.startsWith("{") ? body : "");
        if (!hmacSha256Hex(signed).equals(ex.getRequestHeaders().getFirst("X-Client-Sign"))) {
            return new JSONObject().put("code", 401).put("subcode", 0).put("msg", "bad signature");
        }
        JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject(p);
        String sdkuid = in.optString("sdkuid", "");
        User u = users.get(sdkuid);
        boolean minor = u != null && u.idNum != null && java.time.Year.now().getValue() - Integer.parseInt(u.idNum.substring(6, 10)) < 18;
        int limit = minor ? MINOR_DAILY_LIMIT : ADULT_DAILY_LIMIT;
        switch (path) {
            case "/client_enter": {
                int used = onlineSeconds.getOrDefault(sdkuid, 0);
                if (minor && used >= MINOR_DAILY_LIMIT) {
                    return new JSONObject().put("code", 405).put("subcode", 8).put("msg", "no play time left today");
                }
                return new JSONObject().put("code", 200).put("subcode", 0).put("status", minor ? "minor" : "adult")
                        .put("role_enter_sn", "E" + UUID.randomUUID().toString().substring(0, 12)).put("online_time_limit", limit)
                        .put("online_time_sum", used).put("online_time_left", limit - used)
                        .put("next_timing_time", 300).put("server_now", System.currentTimeMillis() / 1000);
            }
            case "/client_timing":
            case "/client_quit": {
                // the client reports the seconds played since its last report
                int used = onlineSeconds.merge(sdkuid, Math.max(0, in.optInt("duration", 0)), Integer::sum);
                if (path.equals("/client_quit")) {
                    quits.put(sdkuid, in.optString("role_enter_sn"));
                }
                if (minor && used >= MINOR_DAILY_LIMIT && path.equals("/client_timing")) {
                    return new JSONObject().put("code", 411).put("subcode", 1).put("msg", "no play time left today");
                }
                return new JSONObject().put("code", 200).put("subcode", 0).put("online_time_sum", used)
                        .put("online_time_left", Math.max(0, limit - used)).put("next_timing_time", 300);
            }
            case "/client_query_aas":
                return new JSONObject().put("code", 200).put("subcode", 0).put("aas_guide", minor ? 1 : 0).put("age_range", minor ? 1 : 3);
            case "/is_need_realname":
                return new JSONObject().put("code", 200).put("subcode", 0).put("need_realname", u == null || u.idNum == null ? 1 : 0);
            default:
                return new JSONObject().put("code", 404).put("subcode", 0).put("msg", "no such API");
        }
    }
}
