/*
 * Sets a password for a mobile-login account: buildParams sends the device id, token and password,
 * plus urs_udid when a udid is given, and parseResult returns null because the request is typed
 * with Void and yields no value.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONObject;

public class SetPasswordRequest extends ApiRequest<Void> {
    String deviceId;
    String token;
    String password;
    String udid;

    public SetPasswordRequest(String deviceId, String token, String password, String udid) {
        super(1, "/api/users/login/mobile/set_pwd");

        this.deviceId = deviceId;
        this.token = token;
        this.password = password;
        this.udid = udid;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("token", token));
        params.add(new StringParam("password", password));
        // As in the one-click verify call the udid travels as urs_udid, whereas the QR confirm
        // request names it udid; it is omitted when null or empty.
        if (!TextUtils.isEmpty(udid)) {
            params.add(new StringParam("urs_udid", udid));
        }
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        return null;
    }
}
