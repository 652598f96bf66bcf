/*
 * Ends the account's session on this device: buildParams sends the device id, user id and token as
 * string fields, and parseResult returns null because only the absence of an error matters.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tells the server this device forgets the account: its session ends (POST /api/users/logout).
 */
public class UnbindRequest extends ApiRequest<Void> {
    private final String gameId;
    private final String deviceId;
    private final String token;
    private final String userId;

    public UnbindRequest(String gameId, String deviceId, String token, String userId) {
        // The path is fixed, so the account to log out is named only by the user id and token in
        // the form.
        super(POST, "/api/users/logout");
        this.gameId = gameId;
        this.deviceId = deviceId;
        this.token = token;
        this.userId = userId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("token", token));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        // nothing to read: success is the absence of an error
        return null;
    }
}
