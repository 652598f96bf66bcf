/*
 * Creates the pay QR code for an order and the account paying it. buildParams posts the game id,
 * uid, order id and platform number. parseResponse reads the code text, an icon URL and the app
 * name into a PayQrCodeInfo2.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.PayQrCodeInfo2;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the pay QR code of an order for the account paying it (POST /api/qrcode/create_external):
 * platform names the app that scans it.
 */
public class QrCodeRequest extends ApiRequest<PayQrCodeInfo2> {
    private final String gameId;
    private final String uid;
    private final String orderId;
    private final int platform;

    public QrCodeRequest(String gameId, String uid, String orderId, int platform) {
        super(POST, "/api/qrcode/create_external");
        this.gameId = gameId;
        this.uid = uid;
        this.orderId = orderId;
        this.platform = platform;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("game_id", gameId));
        params.add(new StringParam("uid", uid));
        params.add(new StringParam("order_id", orderId));
        // The platform number is sent as decimal text, e.g. 3 becomes "3".
        params.add(new StringParam("platform", String.valueOf(platform)));
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject json) throws JSONException {
        PayQrCodeInfo2 info = new PayQrCodeInfo2();
        // The code content is read with getString, while the icon and app name are optional.
        info.qrContent = getString(json, "qrcode");
        // The icon_url value is stored in the url field.
        info.url = optString(json, "icon_url");
        info.appName = optString(json, "app_name");
        return info;
    }
}
