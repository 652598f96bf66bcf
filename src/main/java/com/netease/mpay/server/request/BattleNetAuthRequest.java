/*
 * Builds the battle_net login request: the constructor fixes the endpoint path and passes the SSO
 * token to the parent, and addExtraParams appends device_id and sso_token after any bind fields
 * the parent adds.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

public class BattleNetAuthRequest extends BindAuthRequest {
    String deviceId;
    String ssoToken;

    public BattleNetAuthRequest(String deviceId, String ssoToken) {
        super("/api/users/login/battle_net/auth", ssoToken);
        this.deviceId = deviceId;
        this.ssoToken = ssoToken;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> list) {
        list.add(new StringParam("device_id", deviceId));
        list.add(new StringParam("sso_token", ssoToken));
    }
}
