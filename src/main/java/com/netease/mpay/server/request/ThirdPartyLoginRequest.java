/*
 * Logs in to an account tied to a verified mobile number. It extends BindAuthRequest and overrides
 * neither buildParams nor any parse method, so request building and reply handling come from that
 * base class. This class keeps the six values and adds them through addExtraParams.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * Logs in to one of the accounts related to a mobile number, with the ticket of the mobile's verification and the chosen account (POST /api/users/login/mobile/related).
 */
public class ThirdPartyLoginRequest extends BindAuthRequest {
    private final String deviceId;
    private final String loginFor;
    private final String mobile;
    private final String ticket;
    private final String relationId;
    private final String deviceInfo;

    public ThirdPartyLoginRequest(String deviceId, String loginFor, String mobile, String ticket, String relationId, String deviceInfo) {
        super(POST, "/api/users/login/mobile/related");
        this.deviceId = deviceId;
        this.loginFor = loginFor;
        this.mobile = mobile;
        this.ticket = ticket;
        this.relationId = relationId;
        this.deviceInfo = deviceInfo;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> params) {
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("login_for", loginFor));
        params.add(new StringParam("mobile", mobile));
        params.add(new StringParam("ticket", ticket));
        params.add(new StringParam("relation_id", relationId));
        params.add(new StringParam("device_info", deviceInfo));
    }
}
