/*
 * Part of the stand-in server (see StandInServer): the analytics API that com.netease.mcount.ApiClient
 * calls under its base URL: GET config (upload rules), POST record (encrypted event batches) and
 * POST client_info (encrypted device details). Uploads are decrypted and kept in memory per app key.
 * Not a copy of any real server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsHandler implements HttpHandler {
    /** Key the SDK encrypts its uploads with: AES/CBC, IV in front, key = SHA-256(text)[0..16]. */
    private static final String TRANSPORT_KEY = "mcount";

    /** app_key -> the accepted record uploads, each with its decrypted "events". */
    private static final Map<String, List<JSONObject>> uploads = new ConcurrentHashMap<>();
    /** device_id -> the last client info. */
    private static final Map<String, JSONObject> clientInfos = new ConcurrentHashMap<>();
    /** app_key + device_id -> base transaction id, made on the first config request. */
    private static final Map<String, String> baseTransactionIds = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = Http.params(ex);
        String appKey = p.get("app_key");
        String deviceId = p.get("device_id");
        if (appKey == null || appKey.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            Http.json(ex, 200, "{\"code\":1,\"description\":\"app_key and device_id are required\"}");
            return;
        }
        try {
            switch (name) {
                case "config":
                    Http.json(ex, 200, new JSONObject().put("code", 0).put("config", config(appKey, deviceId)).toString());
                    return;
                case "record":
                    Http.json(ex, 200, record(appKey, p));
                    return;
                case "client_info":
                    JSONObject info = new JSONObject(decrypt(p.get("client_info")));
                    clientInfos.put(deviceId, info);
                    Http.json(ex, 200, "{\"code\":0}");
                    return;
                default:
                    Http.json(ex, 404, "{\"code\":404,\"description\":\"no such call\"}");
            }
        } catch (JSONException | GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            Http.json(ex, 200, "{\"code\":2,\"description\":" + JSONObject.quote("bad request: " + e) + "}");
        }
    }

    /** Upload rules; the base transaction id stays the same for one app and device. */
    private static JSONObject config(String appKey, String deviceId) throws JSONException {
        String base = baseTransactionIds.computeIfAbsent(appKey + "/" + deviceId,
                k -> UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        return new JSONObject()
                .put("enabled", true)
                .put("upload_interval", 60)
                .put("upload_only_wifi", false)
                .put("upload_batch", 50)
                .put("max_cache_items", 1000)
                .put("max_items_one_round", 200)
                .put("expire_time", 7 * 24 * 3600L)
                .put("exclude_keys", new JSONArray())
                .put("base_transaction_id", base)
                .put("log_level", "ERROR")
                .put("timestamp", System.currentTimeMillis() / 1000);
    }

    /** Every event needs a key and a positive timestamp, or the whole batch is refused. */
    private static String record(String appKey, Map<String, String> p) throws JSONException, GeneralSecurityException {
        JSONArray events = new JSONArray(decrypt(p.get("events")));
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (event.optString("key").isEmpty() || event.optLong("timestamp") <= 0) {
                return new JSONObject().put("code", 3).put("description", "event " + i + " lacks key or timestamp").toString();
            }
        }
        JSONObject upload = new JSONObject(p).put("events", events);
        uploads.computeIfAbsent(appKey, k -> Collections.synchronizedList(new ArrayList<>())).add(upload);
        return new JSONObject().put("code", 0).put("received", events.length()).toString();
    }

    private static String decrypt(String base64) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(base64);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(TRANSPORT_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
                new IvParameterSpec(Arrays.copyOf(data, 16)));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    /** The record uploads accepted for an app key, oldest first. */
    public static List<JSONObject> uploads(String appKey) {
        List<JSONObject> list = uploads.get(appKey);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
