/*
 * GET request that sends the device, token and order id and turns the reply's need_verify flag
 * into a BooleanResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.BooleanResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Asks whether an e-card payment of the order needs the user on the e-card screen (true), or
 * whether the server may take it from the balance at once (false, see VerifyRequest).
 */
public class CheckVerifyRequest extends ApiRequest<BooleanResponse> {
    String deviceId;
    String token;
    String orderId;

    public CheckVerifyRequest(String gameId, String deviceId, String token, String orderId) {
        super(0, "/games/" + gameId + "/orders/" + orderId + "/ecard/check");
        this.deviceId = deviceId;
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("token", token));
        // The order id travels in the path and again as a parameter.
        params.add(new StringParam("order_id", orderId));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        // A missing need_verify counts as true, the same answer as the server asking for the
        // e-card screen.
        return new BooleanResponse(json.optBoolean("need_verify", true));
    }
}
