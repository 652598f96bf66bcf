/*
 * Pays an order from the e-card balance. The path carries the game and order ids, and buildParams
 * sends the device id, token and order id. parseResult copies the reply's code, optional sub code
 * and detail into a ResponseStatus that the caller inspects.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.ResponseStatus;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Pays the order from the account's e-card balance; the reply is the status code with its detail.
 */
public class VerifyRequest extends ApiRequest<ResponseStatus> {
    String deviceId;
    String token;
    String orderId;

    public VerifyRequest(String gameId, String deviceId, String token, String orderId) {
        super(1, "/games/" + gameId + "/orders/" + orderId + "/ecard/pay");
        this.deviceId = deviceId;
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("token", token));
        params.add(new StringParam("order_id", orderId));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        ResponseStatus status = new ResponseStatus();
        // optInt gives 0 when code is missing or not a number.
        status.code = json.optInt("code");
        // sub_code stays null when the key is absent, so callers can tell a missing sub code from
        // a sub code of 0.
        status.subCode = json.has("sub_code") ? json.optInt("sub_code") : null;
        status.detail = optString(json, "detail");
        return status;
    }
}
