/*
 * Talks to the billing server whose base URL is the UNISDK_JF_GAS3_URL prop: it fetches the
 * product list, creates orders and reports finished ones. Every request goes through send, which
 * builds a POST item and signs it when JF_LOG_KEY is set. It then queues the item on the HTTPQueue
 * pay queue. queryProduct fills OrderInfo's static product table, so later new OrderInfo(pid)
 * calls pick up name, price and channel.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the billing server (GAS3) at UNISDK_JF_GAS3_URL: the product list, order creation
 * and the report of a finished order. Requests are signed with JF_LOG_KEY like the other GAS3
 * calls.
 */
public class JfGas {
    private static final String TAG = "UniSDK JfGas";
    private final SdkBase base;

    public interface QueryProductCallback {
        void callbackResult();
    }

    public JfGas(SdkBase base) {
        this.base = base;
    }

    /**
     * Joins the base URL and api name with exactly one slash: "x/gas3" and "x/gas3/" both give
     * "x/gas3/createorder". It returns "" when the prop is empty.
     */
    private String url(String api) {
        String gas3Url = base.getPropStr("UNISDK_JF_GAS3_URL");
        if (TextUtils.isEmpty(gas3Url)) {
            return "";
        }
        return gas3Url + (gas3Url.endsWith("/") ? api : "/" + api);
    }

    /**
     * transParam labels the request and is handed back to the callback's processResult with the
     * reply.
     */
    private void send(String api, JSONObject body, String transParam, HTTPCallback callback) {
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = HTTPQueue.METHOD_POST;
        item.url = url(api);
        // The item is marked synchronous and set to zero retries, so a failed request is not
        // resent by the queue.
        item.bSync = true;
        item.leftRetry = 0;
        item.setBody(body.toString());
        item.transParam = transParam;
        item.callback = callback;
        // The signature covers the method, the final URL and the exact body text, so the body and
        // URL must not change after signing.
        String key = base.getPropStr("JF_LOG_KEY");
        if (!TextUtils.isEmpty(key)) {
            Map<String, String> headers = new HashMap<String, String>();
            try {
                headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(key, Crypto.getSignSrc(item.method, item.url, body.toString())));
            } catch (Exception e) {
                UniSdkUtils.d(TAG, "hmacSHA256Signature exception:" + e.getMessage());
            }
            item.setHeaders(headers);
        }
        HTTPQueue.getInstance(HTTPQueue.HTTPQUEUE_PAY).addItem(item);
    }

    /**
     * Fetches the game's products and registers each for OrderInfo; the callback (may be null)
     * runs after the reply, whether or not it held products.
     */
    public void queryProduct(final QueryProductCallback callback) {
        // Only the products call checks for a missing base URL, and its callback still runs, so a
        // caller waiting on it is never left hanging.
        if (TextUtils.isEmpty(url("query_product"))) {
            UniSdkUtils.e(TAG, "UNISDK_JF_GAS3_URL empty");
            if (callback != null) {
                callback.callbackResult();
            }
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("gameid", base.getPropStr("JF_GAMEID"));
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "query_product body:" + e.getMessage());
        }
        send("query_product", body, "UNISDK_JF_QUERY_PRODUCT", new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray products = json.optJSONArray("products");
                    // A reply without a products array registers nothing but still reaches the
                    // callback below.
                    for (int i = 0; products != null && i < products.length(); i++) {
                        JSONObject p = products.getJSONObject(i);
                        // Missing fields register as empty strings, and a missing price as 0. The
                        // price is narrowed to float, e.g. 6.0 becomes 6.0f.
                        OrderInfo.regProduct(p.optString("pid"), p.optString("name"),
                                (float) p.optDouble("price", 0), p.optString("channel"));
                    }
                } catch (Exception e) {
                    // Parse errors are caught here, so the callback below runs whether or not the
                    // reply was valid JSON.
                    UniSdkUtils.e(TAG, "query_product result error:" + e.getMessage());
                }
                if (callback != null) {
                    callback.callbackResult();
                }
                return false;
            }
        });
    }

    /**
     * Creates the order on the billing server; the reply is handled like /createorder.
     */
    public void checkOrder(OrderInfo info) {
        JSONObject body = new JSONObject();
        try {
            body.put("gameid", base.getPropStr("JF_GAMEID"));
            body.put("pid", info.getProductId());
            body.put("count", info.getCount());
            body.put("uid", info.getUid());
            body.put("aid", info.getAid());
            body.put("hostid", info.getServerId());
            body.put("paychannel", info.getOrderChannel());
            body.put("app_channel", base.getAppChannel());
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "createorder body:" + e.getMessage());
        }
        // The reply goes to SdkBase.CreateOrderCallback for this OrderInfo, the same handler type
        // used for the createorder reply.
        send("createorder", body, "UNISDK_CREATEORDER_URL", new SdkBase.CreateOrderCallback(base, info));
    }

    /**
     * Tells the billing server how an order ended; the reply is only logged.
     */
    public void reportOrder(OrderInfo info) {
        // The body is built as a map and turned to JSON by StrUtil.mapToJson, unlike the other two
        // requests.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("gameid", base.getPropStr("JF_GAMEID"));
        body.put("sn", info.getOrderId());
        body.put("status", info.getOrderStatus());
        body.put("pid", info.getProductId());
        // A null callback means nothing processes the reply.
        send("report_order", StrUtil.mapToJson(body), "UNISDK_JF_REPORT_ORDER", null);
    }

    /**
     * Shows the server's message when it asks for a popup ("1").
     */
    public static void createOrderTips(SdkBase base, String popup, String msg, String rule) {
        UniSdkUtils.d(TAG, "createOrderTips popup=" + popup + ", rule=" + rule);
        // Every condition must hold: popup exactly "1", a non-empty msg, a non-null base and a
        // context that is an Activity. If any fails, nothing is shown. rule is only logged.
        if ("1".equals(popup) && !TextUtils.isEmpty(msg) && base != null && base.myCtx instanceof Activity) {
            StrUtil.showAlertDialog((Activity) base.myCtx, "", msg);
        }
    }
}
