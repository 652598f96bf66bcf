/*
 * Logs in with a mobile number and the SMS code sent to it. addExtraParams appends the device id,
 * number and code to the list it is given. This class does not override reply parsing, so it keeps
 * the reply handling it inherits from BindAuthRequest.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * Mobile login with the SMS code sent to the number (POST /api/users/login/mobile/sms).
 */
public class OpenIdLoginRequest extends BindAuthRequest {
    private final String deviceId;
    private final String mobile;
    private final String code;

    public OpenIdLoginRequest(String deviceId, String mobile, String code) {
        super(POST, "/api/users/login/mobile/sms");
        this.deviceId = deviceId;
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> params) {
        // Appends to the list rather than replacing it, so any parameters already in it are kept.
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("mobile", mobile));
        params.add(new StringParam("code", code));
    }
}
