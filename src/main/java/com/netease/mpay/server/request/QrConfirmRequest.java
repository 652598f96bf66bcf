/*
 * Confirms a QR-code login for a given uuid: buildParams sends the uuid, device id and token, adds
 * udid when present, then flattens the top-level keys of an optional JSON string into further
 * string parameters.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

public class QrConfirmRequest extends ApiRequest<Void> {
    String uuid;
    String deviceId;
    String token;
    String udid;
    String extraJson;

    public QrConfirmRequest(String uuid, String deviceId, String token, String udid, String extraJson) {
        super(1, "/api/qrcode/confirm_login");

        this.uuid = uuid;
        this.deviceId = deviceId;
        this.token = token;
        this.udid = udid;
        this.extraJson = extraJson;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("uuid", uuid));
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("token", token));
        if (!TextUtils.isEmpty(udid)) {
            params.add(new StringParam("udid", udid));
        }
        // Each top-level key becomes its own parameter holding the value's toString, so
        // {"a":1,"b":{"c":2}} adds a=1 and b={"c":2}; a key repeating a name such as uuid is added
        // as a second parameter, not a replacement.
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject extra = new JSONObject(extraJson);
                Iterator<String> it = extra.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = extra.get(key);
                    if (value == null) continue;
                    params.add(new StringParam(key, value.toString()));
                }
            } catch (JSONException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        return params;
    }
}
