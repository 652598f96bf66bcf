/*
 * Builds a QQ login request on top of BindAuthRequest, handing it the login path and the external
 * user id, and supplies the device id, external user id and external access token through the
 * addExtraParams hook.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

public class QqLoginRequest extends BindAuthRequest {
    String deviceId;
    String extUserId;
    String extAccessToken;

    public QqLoginRequest(String deviceId, String extUserId, String extAccessToken) {
        super("/api/users/login/qq", extUserId);
        this.deviceId = deviceId;
        this.extUserId = extUserId;
        this.extAccessToken = extAccessToken;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> params) {
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("ext_user_id", extUserId));
        params.add(new StringParam("ext_access_token", extAccessToken));
    }
}
