/*
 * Creates a login QR code for a device by posting the game id and device id. parseResponse reads
 * the code's uuid, the URL the code shows and a prompt into a QrCodeInfo.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.QrCodeInfo;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes a login QR code for this device (POST /api/qrcode/create): its uuid, the URL the code
 * shows and the tip under it.
 */
public class QrcodeCreateRequest extends ApiRequest<QrCodeInfo> {
    private final String gameId;
    private final String deviceId;

    public QrcodeCreateRequest(String gameId, String deviceId) {
        super(POST, "/api/qrcode/create");
        this.gameId = gameId;
        this.deviceId = deviceId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("game_id", gameId));
        params.add(new StringParam("device_id", deviceId));
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject json) throws JSONException {
        QrCodeInfo info = new QrCodeInfo();
        // The uuid is stored in userId and qrcode_url in qrContent; both are read with getString.
        info.userId = getString(json, "uuid");
        info.qrContent = getString(json, "qrcode_url");
        // A new Prompt is always made, whatever text optString gives for prompt.
        info.prompt = new QrCodeInfo.Prompt(optString(json, "prompt"));
        return info;
    }
}
