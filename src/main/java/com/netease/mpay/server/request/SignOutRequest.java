/*
 * Builds the request that makes one sign method the account's default: the constructor fixes the
 * path and keeps the identifiers, buildParams turns them into four string form fields, and
 * parseResult returns null because the reply holds nothing the caller reads.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Makes a sign (withholding) method the account's default one (POST /api/contract/set_default).
 */
public class SignOutRequest extends ApiRequest<Void> {
    private final String deviceId;
    private final String userId;
    private final String token;
    private final int signMethod;

    public SignOutRequest(String deviceId, String userId, String token, int signMethod) {
        super(POST, "/api/contract/set_default");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.signMethod = signMethod;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("token", token));
        // The int goes out as its decimal text, so a sign method of 2 is sent as the string "2".
        params.add(new StringParam("sign_method", String.valueOf(signMethod)));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        // nothing to read: success is the absence of an error
        return null;
    }
}
