package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pays an order with a mobile (prepaid) card: the card's face value, number and password
 * (POST /games/{game}/orders/{order}/payments/mcard).
 */
public class SubmitRequest extends ApiRequest<Void> {
    private final String deviceId;
    private final String userId;
    private final int amount;
    private final String cardNum;
    private final String cardPass;

    public SubmitRequest(String gameId, String deviceId, String userId, String orderId, int amount,
            String cardNum, String cardPass) {
        super(POST, "/games/" + gameId + "/orders/" + orderId + "/payments/mcard");
        this.deviceId = deviceId;
        this.userId = userId;
        this.amount = amount;
        this.cardNum = cardNum;
        this.cardPass = cardPass;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("amount", String.valueOf(amount)));
        params.add(new StringParam("card_num", cardNum));
        params.add(new StringParam("card_pass", cardPass));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        // the card is taken; the order's state is polled afterwards
        return null;
    }
}
