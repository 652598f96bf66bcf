/*
 * Logs in with a session token: it passes the fixed path up to BindAuthRequest, takes the rest of
 * its behaviour from it, and adds only the device id and the token as string fields in
 * addExtraParams.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * Logs in with a session token: a stored account's, or the one a confirmed QR code gave
 * (POST /api/users/login/token).
 */
public class TokenLoginRequest extends BindAuthRequest {
    private final String deviceId;
    private final String token;

    public TokenLoginRequest(String deviceId, String token) {
        super(POST, "/api/users/login/token");
        this.deviceId = deviceId;
        this.token = token;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> params) {
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("token", token));
    }
}
