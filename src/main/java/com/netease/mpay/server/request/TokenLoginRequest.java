package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * Logs in with the one-time code a confirmed QR code gave (POST /api/users/login/code).
 */
public class TokenLoginRequest extends BindAuthRequest {
    private final String deviceId;
    private final String code;

    public TokenLoginRequest(String deviceId, String code) {
        super(POST, "/api/users/login/code");
        this.deviceId = deviceId;
        this.code = code;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> params) {
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("code", code));
    }
}
