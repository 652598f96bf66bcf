/*
 * Asks with a GET for an order's pay QR image. buildParams sends the game id, uid and order id as
 * string fields, and parseResponse wraps the reply's url in an AlipayOrderResponse, whose fields
 * then all hold that url.
 */
package com.netease.mpay.server.request.image;

import android.content.Context;

import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The image URL of an order's pay QR code (GET /api/qrcode/external_image); it comes back as the
 * response's url.
 */
public class QrImageRequest extends ApiRequest<AlipayOrderResponse> {
    private final String gameId;
    private final String uid;
    private final String orderId;

    public QrImageRequest(String gameId, String uid, String orderId) {
        super(GET, "/api/qrcode/external_image");
        this.gameId = gameId;
        this.uid = uid;
        this.orderId = orderId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("game_id", gameId));
        params.add(new StringParam("uid", uid));
        params.add(new StringParam("order_id", orderId));
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject json) throws JSONException {
        // Callers read the link through url; the response's other five fields hold the same
        // string.
        return new AlipayOrderResponse(getString(json, "url"));
    }
}
