/*
 * Hands a prepaid card in for an order. The constructor builds the path from the game id and the
 * order id, so the order id travels both in the path and as a form field. buildParams sends the
 * device user, user, order, amount and card credentials as strings. parseResult returns null: a
 * reply that gets there without an error counts as success.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Hands a mobile (prepaid phone) card of the given face value in for an order of the user; the
 * server settles the order with it. A normal answer means the card was taken.
 */
public class SubmitRequest extends ApiRequest<Void> {
    final String deviceUserId;
    final String uid;
    final String orderId;
    final int amount;
    final String cardNumber;
    final String cardPassword;

    public SubmitRequest(String gameId, String deviceUserId, String uid, String orderId, int amount,
                         String cardNumber, String cardPassword) {
        // For game "g1" and order "o9" the path becomes /games/g1/orders/o9/mobilecard/pay.
        super(1, "/games/" + gameId + "/orders/" + orderId + "/mobilecard/pay");
        this.deviceUserId = deviceUserId;
        this.uid = uid;
        this.orderId = orderId;
        this.amount = amount;
        this.cardNumber = cardNumber;
        this.cardPassword = cardPassword;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_user_id", deviceUserId));
        params.add(new StringParam("user_id", uid));
        params.add(new StringParam("order_id", orderId));
        // The amount goes out as decimal text, so a face value of 50 is sent as "50".
        params.add(new StringParam("amount", String.valueOf(amount)));
        params.add(new StringParam("card_number", cardNumber));
        params.add(new StringParam("card_password", cardPassword));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        return null;
    }
}
