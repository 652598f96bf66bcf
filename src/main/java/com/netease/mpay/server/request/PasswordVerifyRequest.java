/*
 * Checks a user's password again, sending the device id, username, password and a verify type.
 * parseResult reads only the token from the reply and wraps it in an AlipayOrderResponse; every
 * other field of the reply is ignored.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Checks the account's password again (verify type 1: before a payment); the reply carries a new
 * session token.
 */
public class PasswordVerifyRequest extends ApiRequest<AlipayOrderResponse> {
    String deviceId;
    String username;
    String password;
    /**
     * Sent as the decimal text of verify_type.
     */
    int type;

    public PasswordVerifyRequest(String deviceId, String username, String password, int type) {
        super(1, "/api/users/password/verify");
        this.deviceId = deviceId;
        this.username = username;
        this.password = password;
        this.type = type;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("username", username));
        params.add(new StringParam("password", password));
        // For example, a type of 1 is sent as "1".
        params.add(new StringParam("verify_type", String.valueOf(type)));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        // The token is the only value taken from the reply.
        return new AlipayOrderResponse(optString(json, "token"));
    }
}
