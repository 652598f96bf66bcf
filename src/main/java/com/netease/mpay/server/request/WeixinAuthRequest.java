/*
 * Builds the Weixin login request: the authorization code is passed to the parent constructor and,
 * with the device id, appended as device_id and code after any bind fields.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

public class WeixinAuthRequest extends BindAuthRequest {
    String deviceId;
    String code;

    public WeixinAuthRequest(String deviceId, String code) {
        super("/api/users/login/weixin/auth", code);
        this.deviceId = deviceId;
        this.code = code;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> list) {
        list.add(new StringParam("device_id", deviceId));
        list.add(new StringParam("code", code));
    }
}
