/*
 * Logs in with a mobile number and password. addExtraParams appends the device id, the loginFor
 * value, the number, the password and the device info to the list it is given. The reply is
 * handled by what the class inherits from BindAuthRequest.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * Mobile login with the account's password (POST /api/users/login/mobile/password).
 */
public class PhoneLoginRequest extends BindAuthRequest {
    private final String deviceId;
    private final String loginFor;
    private final String mobile;
    private final String password;
    private final String deviceInfo;

    public PhoneLoginRequest(String deviceId, String loginFor, String mobile, String password, String deviceInfo) {
        super(POST, "/api/users/login/mobile/password");
        this.deviceId = deviceId;
        this.loginFor = loginFor;
        this.mobile = mobile;
        this.password = password;
        this.deviceInfo = deviceInfo;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> params) {
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("login_for", loginFor));
        params.add(new StringParam("mobile", mobile));
        params.add(new StringParam("password", password));
        params.add(new StringParam("device_info", deviceInfo));
    }
}
