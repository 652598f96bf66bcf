/*
 * Requests a real-name ticket for a user, given the device id, token and an integer purpose, and
 * wraps the returned ticket string in an AlipayOrderResponse. buildParams sends the four values as
 * strings. parseResponse passes the reply straight to parseTicketResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONObject;

public class RealnameTicketRequest extends ApiRequest {
    String deviceId;
    String userId;
    String token;
    int purpose;

    public RealnameTicketRequest(String deviceId, String userId, String token, int purpose) {
        super(1, "/api/user/realname/ticket");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.purpose = purpose;
    }

    protected AlipayOrderResponse parseTicketResponse(Context context, JSONObject json) {
        // The ticket is read with optString and is not checked, so an absent ticket raises no
        // JSONException here. The value it takes then depends on the inherited helper.
        return new AlipayOrderResponse(optString(json, "ticket"));
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        final ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("token", token));
        // purpose is sent as decimal text, so 3 becomes "3".
        params.add(new StringParam("purpose", String.valueOf(purpose)));
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject response) {
        return parseTicketResponse(context, response);
    }
}
