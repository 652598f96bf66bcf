/*
 * Part of the stand-in server (see StandInServer): the UniSDK calls of com.netease.ntunisdk — the
 * billing server (GAS3: products, orders, sdkuid), the order server and the log/detect uploads.
 * NetUtil.routeUrl sends every UniSDK URL here, keeping its path. State is kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UniSdkHandler implements HttpHandler {
    /** Games known to the billing server: game id -> client key (JF_LOG_KEY). */
    private final Map<String, String> gameKeys = new ConcurrentHashMap<>();
    /** Products per game: game id -> (pid -> product). */
    private final Map<String, Map<String, JSONObject>> products = new ConcurrentHashMap<>();
    /** Orders by sn. */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** sdkuid per account name. */
    private final Map<String, String> sdkUids = new ConcurrentHashMap<>();
    /** Uploaded logs per path. */
    private final Map<String, AtomicInteger> logs = new ConcurrentHashMap<>();
    private final AtomicInteger nextSn = new AtomicInteger(1000);

    UniSdkHandler() {
        gameKeys.put("g1", "0123456789abcdef");
        try {
            addProduct("g1", "com.g1.coin6", "6 coins", 6, "netease");
            addProduct("g1", "com.g1.coin30", "30 coins", 30, "netease");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addProduct(String game, String pid, String name, double price, String channel) throws JSONException {
        JSONObject p = new JSONObject();
        p.put("pid", pid);
        p.put("name", name);
        p.put("price", price);
        p.put("channel", channel);
        products.computeIfAbsent(game, k -> new ConcurrentHashMap<>()).put(pid, p);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (JSONException e) {
            Http.json(ex, 400, "{\"code\":400}");
        }
    }

    private void answer(HttpExchange ex) throws IOException, JSONException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        String body = Http.body(ex);
        JSONObject req = body.startsWith("{") ? new JSONObject(body) : new JSONObject(Http.form(body));
        String game = req.optString("gameid", req.optString("project"));
        String sign = ex.getRequestHeaders().getFirst("X-Client-Sign");
        if (sign != null && !sign.equals(sign(game, ex.getRequestMethod(), uri, body))) {
            Http.json(ex, 403, new JSONObject().put("code", 403).put("err", "bad signature").toString());
            return;
        }
        JSONObject reply;
        if (path.endsWith("/query_product")) {
            Map<String, JSONObject> list = products.getOrDefault(game, Map.of());
            reply = new JSONObject().put("code", 200).put("products", new JSONArray(list.values()));
        } else if (path.endsWith("/createorder")) {
            reply = createOrder(game, req);
        } else if (path.endsWith("/report_order")) {
            JSONObject order = orders.get(req.optString("sn"));
            if (order == null) {
                reply = new JSONObject().put("code", 404).put("err", "no such order");
            } else {
                order.put("status", req.optInt("status"));
                reply = new JSONObject().put("code", 200).put("sn", order.getString("sn")).put("status", order.getInt("status"));
            }
        } else if (path.endsWith("/get_sdkuid")) {
            String user = req.optString("username", req.optString("uid", "guest"));
            String sdkUid = sdkUids.computeIfAbsent(user, k -> "sdk" + (sdkUids.size() + 1));
            reply = new JSONObject().put("code", 200).put("sdkuid", sdkUid);
        } else if (path.endsWith(".md5") || path.endsWith(".json")) {
            Http.json(ex, 404, "");
            return;
        } else {
            // Log and detect uploads: counted per path.
            int n = logs.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            reply = new JSONObject().put("code", 200).put("received", n);
        }
        Http.json(ex, 200, reply.toString());
    }

    private JSONObject createOrder(String game, JSONObject req) throws JSONException {
        JSONObject product = products.getOrDefault(game, Map.of()).get(req.optString("pid"));
        if (product == null) {
            return new JSONObject().put("code", 404).put("err", "no such product").put("popup", "1")
                    .put("msg", "product " + req.optString("pid") + " not on sale");
        }
        String sn = game + "-" + nextSn.incrementAndGet();
        JSONObject order = new JSONObject().put("sn", sn).put("pid", product.getString("pid"))
                .put("uid", req.optString("uid")).put("count", req.optInt("count", 1)).put("status", 1);
        orders.put(sn, order);
        // the login and pay service gets the order to pay: same id, the user, the product's price
        MpayHandler.Order pay = new MpayHandler.Order(sn, java.util.UUID.randomUUID().toString().substring(0, 8), game, req.optString("uid"));
        pay.price = (int) Math.round(product.getDouble("price") * 100 * req.optInt("count", 1));
        MpayHandler.orders.put(sn, pay);
        return new JSONObject().put("code", 200).put("sn", sn).put("sdkOrderId", "sdk-" + sn)
                .put("etc", product.getString("name"));
    }

    /** The client signature: HMAC-SHA256 (hex) over METHOD + path[?query] + body. */
    private String sign(String game, String method, URI uri, String body) {
        String key = gameKeys.get(game);
        if (key == null) {
            return "";
        }
        try {
            String path = uri.getRawPath();
            // The client signs its own URL's path, which the router prefixed with /unisdk.
            path = path.startsWith("/unisdk") ? path.substring("/unisdk".length()) : path;
            if (uri.getRawQuery() != null) {
                path += "?" + uri.getRawQuery();
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal((method.toUpperCase() + path + body).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
