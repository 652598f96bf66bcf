/*
 * Part of the stand-in server (see StandInServer): the wallet SDK's API (com.netease.epay.sdk) under
 * /epay/sdk_api/v1/ and its collectors under /epay/: each API call is a form "sign=&msg=" whose msg is
 * base64(JSON) signed with md5(msg + secret), where secret is the shared code, or md5(sessionId + code)
 * once the request carries a session; replies are {"msg": base64(JSON), "sign"} signed the same way.
 * Devices register, get a session and an account; config, account info and common notes are answered
 * from that state. Tracking events (/epay/track/s/) and monitor envelopes (/epay/sentry/passive) are
 * kept in memory for tests to read. Not a copy of any real server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public final class EpayHandler implements HttpHandler {
    /** The shared signing code (the client's BaseConstants.SECRET_CODE). */
    private static final String SECRET_CODE = "epaysdk-sign-secret";

    /** sessionId -> accountId */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** accountId -> account (mobile, realName, hasShortPwd, balance) */
    private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** deviceId -> the accountId last registered from it */
    private static final Map<String, String> devices = new ConcurrentHashMap<>();
    /** server-side config values by key */
    private static final Map<String, String> configs = new ConcurrentHashMap<>();
    /** notes shown per business type */
    private static final Map<String, List<String>> notes = new ConcurrentHashMap<>();
    /** API calls by name, in arrival order */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** tracking events received (each a data point JSON) */
    public static final List<JSONObject> trackEvents = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** monitor envelopes received */
    public static final List<String> sentryEnvelopes = Collections.synchronizedList(new ArrayList<String>());

    static {
        configs.put("epaysdk_aos_risk_info_switch", "ON");
        configs.put("NEPCrashMangerWhiteListKey", "{\"enableJavaCrash\":true,\"whiteList\":[\"com.netease.plus\"]}");
        notes.put("order", Collections.singletonList("Payments are protected by the wallet."));
        notes.put("quickPaySign", Collections.singletonList("Only cards in your own name can be added."));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/epay/sdk_api/")) {
                api(ex, path.substring(path.lastIndexOf('/') + 1));
            } else if (path.startsWith("/epay/track/s")) {
                track(ex);
            } else if (path.startsWith("/epay/sentry/passive")) {
                sentryEnvelopes.add(new String(body(ex), StandardCharsets.UTF_8));
                Http.json(ex, 200, "{\"code\":0}");
            } else if (path.startsWith("/epay/info.js")) {
                Http.reply(ex, 200, "application/javascript", "var ipInfo = {\"ip\":\"" + ex.getRemoteAddress().getAddress().getHostAddress() + "\"};");
            } else {
                Http.json(ex, 404, "{}");
            }
        } catch (JSONException e) {
            Http.json(ex, 400, "{}");
        }
    }

    // ---- signed API ----

    private void api(HttpExchange ex, String name) throws IOException, JSONException {
        Map<String, String> form = Http.form(new String(body(ex), StandardCharsets.UTF_8));
        String msg = form.get("msg");
        String sign = form.get("sign");
        if (msg == null || sign == null) {
            Http.json(ex, 200, "{}");
            return;
        }
        JSONObject req = new JSONObject(new String(Base64.getDecoder().decode(msg), StandardCharsets.UTF_8));
        String sessionId = req.optString("sessionId");
        calls.add(name);
        JSONObject resp;
        if (!sign.equals(md5(msg + secret(sessionId)))) {
            resp = fail("010002", "请求签名错误");
        } else {
            resp = answer(name, req);
        }
        // the reply is signed with the secret of the request's session
        String replyMsg = Base64.getEncoder().encodeToString(resp.toString().getBytes(StandardCharsets.UTF_8));
        Http.json(ex, 200, new JSONObject().put("msg", replyMsg).put("sign", md5(replyMsg + secret(sessionId))).toString());
    }

    private JSONObject answer(String name, JSONObject req) throws JSONException {
        if ("device_regist.htm".equals(name)) {
            return register(req);
        }
        if ("query_config.data".equals(name)) {
            return queryConfig(req);
        }
        String accountId = sessions.get(req.optString("sessionId"));
        if (accountId == null) {
            return fail("016004", "会话已失效，请重新进入");
        }
        JSONObject account = accounts.get(accountId);
        switch (name) {
            case "get_account_info.htm":
                return ok().put("accountInfo", new JSONObject().put("accountId", accountId)
                        .put("mobile", account.optString("mobile")).put("realName", account.optString("realName"))
                        .put("hasShortPwd", account.optBoolean("hasShortPwd")));
            case "get_common_note.htm": {
                List<String> list = notes.get(req.optString("bizType", "order"));
                return ok().put("notes", new JSONArray(list == null ? Collections.<String>emptyList() : list));
            }
            default:
                return fail("019999", "暂不支持该功能：" + name);
        }
    }

    /** A token login registers the device: the login id names the account, each registration opens a session. */
    private JSONObject register(JSONObject req) throws JSONException {
        JSONObject cred = req.optJSONObject("credentials");
        String loginId = cred != null ? cred.optString("loginId") : "";
        String token = cred != null ? cred.optString("loginToken") : "";
        if (loginId.isEmpty() || token.isEmpty()) {
            return fail("016001", "登录信息无效");
        }
        String accountId = "acc_" + md5(loginId).substring(0, 12);
        if (!accounts.containsKey(accountId)) {
            accounts.put(accountId, new JSONObject().put("mobile", "138****" + (Math.abs(loginId.hashCode()) % 10000))
                    .put("realName", "").put("hasShortPwd", false).put("balance", "0.00"));
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, accountId);
        devices.put(req.optString("deviceId"), accountId);
        return ok().put("accountId", accountId).put("displayAccountId", loginId).put("sessionId", sessionId)
                .put("epayCookie", md5(sessionId)).put("epayCookieTimeout", System.currentTimeMillis() + 30 * 60 * 1000L)
                .put("shortPwdEncodeFactor", new JSONObject().put("wordStart", 0).put("wordEnd", 4).put("mStart", 4)
                        .put("mEnd", 8).put("nStart", 8).put("nEnd", 12));
    }

    /** Only the entries whose value differs from the hash the client holds are sent. */
    private JSONObject queryConfig(JSONObject req) throws JSONException {
        Map<String, String> held = new LinkedHashMap<>();
        JSONArray query = req.optJSONArray("configQuery");
        for (int i = 0; query != null && i < query.length(); i++) {
            JSONObject item = query.getJSONObject(i);
            held.put(item.optString("configKey"), item.optString("configValueHash"));
        }
        JSONArray changed = new JSONArray();
        for (Map.Entry<String, String> e : configs.entrySet()) {
            String hash = md5(e.getValue());
            if (held.containsKey(e.getKey()) && !hash.equals(held.get(e.getKey()))) {
                changed.put(new JSONObject().put("configKey", e.getKey()).put("configValue", e.getValue()).put("configValueHash", hash));
            }
        }
        return ok().put("configs", changed);
    }

    // ---- collectors ----

    /** GET ?data=base64(one point) from the tracker, POST base64(array of points) from the batch sender. */
    private void track(HttpExchange ex) throws IOException, JSONException {
        String data = Http.form(ex.getRequestURI().getRawQuery()).get("data");
        if (data != null) {
            trackEvents.add(new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)));
        } else {
            JSONArray points = new JSONArray(new String(Base64.getDecoder().decode(new String(body(ex), StandardCharsets.UTF_8).trim()), StandardCharsets.UTF_8));
            for (int i = 0; i < points.length(); i++) {
                trackEvents.add(points.getJSONObject(i));
            }
        }
        Http.json(ex, 200, "{\"code\":0}");
    }

    // ---- helpers ----

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String secret(String sessionId) {
        return sessionId == null || sessionId.isEmpty() ? SECRET_CODE : md5(sessionId + SECRET_CODE);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("operationResp", "000000").put("detailMsg", "");
    }

    private static JSONObject fail(String code, String desc) throws JSONException {
        return new JSONObject().put("operationResp", code).put("detailMsg", desc);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
