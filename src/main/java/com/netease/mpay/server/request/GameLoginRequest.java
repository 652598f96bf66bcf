/*
 * URS login request that adds its fields through the addExtraParams hook it overrides. How those
 * fields join the request, and how the reply is read, comes from BindAuthRequest.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * URS login with account name, password (or SMS code) and captcha (POST /api/users/login/urs).
 */
public class GameLoginRequest extends BindAuthRequest {
    private final String deviceId;
    private final String username;
    private final String password;
    private final String captcha;
    private final String udid;

    public GameLoginRequest(String deviceId, String username, String password, String captcha, String udid) {
        super(POST, "/api/users/login/urs");
        this.deviceId = deviceId;
        this.username = username;
        this.password = password;
        this.captcha = captcha;
        this.udid = udid;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> params) {
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("username", username));
        params.add(new StringParam("password", password));
        params.add(new StringParam("captcha", captcha));
        params.add(new StringParam("udid", udid));
    }
}
