/*
 * GET request that sends the user, device and pay method as parameters, carries the game and order
 * ids in the path, and wraps the reply's qrcode_url in an AlipayOrderResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks for the image URL of an order's pay QR code for a pay method
 * (GET /games/{game}/orders/{order}/payments/qrcode); the reply's qrcode_url comes back as the
 * response's url.
 */
public class AvatarRequest extends ApiRequest<AlipayOrderResponse> {
    private final String userId;
    private final String deviceId;
    private final String payMethod;

    public AvatarRequest(String userId, String deviceId, String gameId, String orderId, String payMethod) {
        super(GET, "/games/" + gameId + "/orders/" + orderId + "/payments/qrcode");
        this.userId = userId;
        this.deviceId = deviceId;
        this.payMethod = payMethod;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("pay_method", payMethod));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        // qrcode_url is required: getString throws when it is missing, and ApiRequest reports that
        // as a -1 ServerException with the reply attached.
        return new AlipayOrderResponse(getString(json, "qrcode_url"));
    }
}
