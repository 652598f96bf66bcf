/*
 * Polls the QR-code query endpoint for a game id and uuid, optionally sending the status the
 * caller already knows, and parses the reply into a QrLoginStatus. The status comes from the
 * nested qrcode object. Login details are read only when that status is 2 and the reply carries a
 * login_info object.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.QrLoginStatus;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QrcodeQueryRequest extends ApiRequest {
    String gameId;
    String uuid;
    String currStatus;

    public QrcodeQueryRequest(String gameId, String uuid, String currStatus) {
        super(0, "/api/qrcode/query");
        this.gameId = gameId;
        this.uuid = uuid;
        this.currStatus = currStatus;
    }

    /**
     * The qrcode object and its status are read with get helpers, while login_info is read with
     * opt helpers. login_info may therefore be absent without failing the parse, and loginInfo
     * then stays unset.
     */
    protected QrLoginStatus parseQrcodeResponse(Context context, JSONObject json) throws JSONException {
        QrLoginStatus qrResponse = new QrLoginStatus();
        JSONObject qrcodeHolder = getJsonObject(json, "qrcode");
        qrResponse.status = getInt(qrcodeHolder, "status");
        // Only status 2 carries login data. Any other status returns just the status.
        if (2 == qrResponse.status) {
            JSONObject loginInfoHolder = optJsonObject(json, "login_info");
            if (null != loginInfoHolder) {
                // login_info is taken from the top level of the reply, not from inside the qrcode
                // object.
                qrResponse.loginInfo = new QrLoginStatus.LoginInfo(optString(loginInfoHolder, "code"),
                        getInt(loginInfoHolder, "src_client_type"), optString(loginInfoHolder, "login_channel"));
            }
        }
        return qrResponse;
    }


    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("game_id", gameId));
        params.add(new StringParam("uuid", uuid));
        // curr_status is left out when null or empty, so a caller with no known status sends only
        // game_id and uuid.
        if (!TextUtils.isEmpty(currStatus)) {
            params.add(new StringParam("curr_status", currStatus));
        }
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject response) throws JSONException {
        return parseQrcodeResponse(context, response);
    }
}
