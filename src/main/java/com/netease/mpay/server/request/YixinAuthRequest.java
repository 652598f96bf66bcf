/*
 * Builds the Yixin login request: the authorization code is passed to the parent constructor and,
 * with the device id, appended as device_id and code after any bind fields.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

public class YixinAuthRequest extends BindAuthRequest {
    String deviceId;
    String code;

    public YixinAuthRequest(String deviceId, String code) {
        super("/api/users/login/yixin/auth", code);
        this.deviceId = deviceId;
        this.code = code;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> list) {
        list.add(new StringParam("device_id", deviceId));
        list.add(new StringParam("code", code));
    }
}
