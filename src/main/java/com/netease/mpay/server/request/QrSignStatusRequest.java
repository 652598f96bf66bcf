/*
 * Reads the state of a contract QR code. buildParams sends the device id, user id, token and the
 * code's token. parseResponse copies the two integer states from the reply into a
 * QrSignStatusResponse without mapping them.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.QrSignStatusResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** State of a contract QR code (GET /api/contract/qrcode/status): scanned or not, signed or not. */
public class QrSignStatusRequest extends ApiRequest {
    String deviceId;
    String userId;
    String token;
    /**
     * Sent under the name qrcode_uid.
     */
    String qrToken;

    public QrSignStatusRequest(String deviceId, String userId, String token, String qrToken) {
        super(0, "/api/contract/qrcode/status");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.qrToken = qrToken;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("token", token));
        params.add(new StringParam("qrcode_uid", qrToken));
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject response) throws JSONException {
        QrSignStatusResponse status = new QrSignStatusResponse();
        // Both states are read with getInt and have no defaults; the integers are kept as the
        // server sends them.
        status.signStatus = getInt(response, "sign_status");
        status.scanStatus = getInt(response, "scan_status");
        return status;
    }
}
