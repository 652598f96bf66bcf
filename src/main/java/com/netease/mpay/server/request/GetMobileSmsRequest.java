/*
 * Asks the server for a login SMS for a mobile user: getParams sends device_id, user_id and token
 * each time and urs_udid only when it is non-empty. The request is typed ApiRequest<Void> and
 * overrides no result parsing.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

public class GetMobileSmsRequest extends ApiRequest<Void> {
    String deviceId;
    String userId;
    String token;
    String ursUdid;

    public GetMobileSmsRequest(String deviceId, String userId, String token, String ursUdid) {
        super(1, "/api/users/login/mobile/get_sms2");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.ursUdid = ursUdid;
    }

    @Override
    public ArrayList<KeyValue> getParams(Context context) {
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        list.add(new StringParam("device_id", deviceId));
        list.add(new StringParam("user_id", userId));
        list.add(new StringParam("token", token));
        // A null or empty ursUdid leaves the urs_udid field out entirely.
        if (!TextUtils.isEmpty(ursUdid)) {
            list.add(new StringParam("urs_udid", ursUdid));
        }
        return list;
    }
}
