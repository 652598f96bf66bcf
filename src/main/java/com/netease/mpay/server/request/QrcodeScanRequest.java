/*
 * Reports a scanned code by its uuid and the device id. parseResponse maps the action number to a
 * QrCodeType and copies the uuid, game and app names, and order id into a LoginResponse2.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.LoginResponse2;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a scanned code by its uuid (GET /api/qrcode/scan, the URL the code shows): the code counts
 * as scanned, and the reply tells what it is for (action 0 a login, 1 an order to pay), the game
 * and app it was shown in and, for an order, its id.
 */
public class QrcodeScanRequest extends ApiRequest<LoginResponse2> {
    private final String uuid;
    private final String deviceId;

    public QrcodeScanRequest(String uuid, String deviceId) {
        super(GET, "/api/qrcode/scan");
        this.uuid = uuid;
        this.deviceId = deviceId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("uuid", uuid));
        params.add(new StringParam("device_id", deviceId));
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject json) throws JSONException {
        LoginResponse2 response = new LoginResponse2();
        int action = getInt(json, "action");
        // The action number indexes QrCodeType by declaration order; e.g. 1 picks the second
        // constant, while -1 or any number not below the count of constants gives null instead of
        // throwing.
        response.type = action >= 0 && action < LoginResponse2.QrCodeType.values().length ? LoginResponse2.QrCodeType.values()[action] : null;
        response.uuid = getString(json, "uuid");
        response.gameName = optString(json, "game_name");
        response.appName = optString(json, "app_name");
        // The order id goes through setOrderId rather than a direct field write.
        response.setOrderId(optString(json, "order_id"));
        return response;
    }
}
