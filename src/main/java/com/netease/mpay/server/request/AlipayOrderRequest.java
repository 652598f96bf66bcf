/*
 * Requests payment parameters for an existing order: the constructor builds a path from the
 * channel and creation time, buildParams sends the order id and token with pay_method fixed to
 * alipay, and parseResult pulls the alipay_params string out of the response's order object into
 * an AlipayOrderResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

public class AlipayOrderRequest extends ApiRequest {
    String orderId;
    String token;

    public AlipayOrderRequest(String channelId, String orderId, String token, String creationTime) {
        // The creation time forms the path segment, not the order id, which travels as a parameter
        // instead; for example channel "g1" and time "t9" give "/games/g1/orders/t9/payments".
        super(0, "/games/" + channelId + "/orders/" + creationTime + "/payments");

        this.orderId = orderId;
        this.token = token;
    }

    protected AlipayOrderResponse parsePayParams(Context context, JSONObject json) throws JSONException {
        JSONObject orderObj = getJsonObject(json, "order");
        return new AlipayOrderResponse(optString(orderObj, "alipay_params"));
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("pay_method", "alipay"));
        params.add(new StringParam("id", orderId));
        params.add(new StringParam("token", token));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        return parsePayParams(context, json);
    }
}
