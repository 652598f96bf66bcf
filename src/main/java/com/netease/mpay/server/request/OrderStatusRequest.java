/*
 * Polls the state of an order: the path is built from the channel and creation time with a .json
 * suffix, buildParams sends the order id and token, and parseResult copies the order object's
 * status and reason into a ResponseStatus.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.ResponseStatus;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

public class OrderStatusRequest extends ApiRequest {
    String orderId;
    String token;

    public OrderStatusRequest(String channelId, String orderId, String token, String creationTime) {
        // For channel "g1" and creation time "t9" the path becomes "/games/g1/orders/t9.json"; the
        // order id goes in the parameters.
        super(0, "/games/" + channelId + "/orders/" + creationTime + ".json");

        this.orderId = orderId;
        this.token = token;
    }

    protected ResponseStatus parseOrderStatus(Context context, JSONObject json) throws JSONException {
        ResponseStatus status = new ResponseStatus();
        JSONObject orderObj = getJsonObject(json, "order");
        // The order's numeric status becomes code and its reason text becomes detail, both read
        // from the nested order object rather than the top level.
        status.code = getInt(orderObj, "status");
        status.detail = optString(orderObj, "reason");
        return status;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("id", orderId));
        params.add(new StringParam("token", token));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        return parseOrderStatus(context, json);
    }
}
