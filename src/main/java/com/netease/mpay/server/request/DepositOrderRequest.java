/*
 * POSTs a top-up to the game's deposit_orders path and reads back the new order id, the balance,
 * the default channel and the payable channels. The channels go through OrderInitRequest's shared
 * parser, so both order kinds read them alike.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.DepositOrder;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Opens a top-up order of the chosen amount (points) for the user; the answer names the channels
 * it can be paid with. refer and orderId tell which order the top-up is for, if any.
 */
public class DepositOrderRequest extends ApiRequest<DepositOrder> {
    final String deviceId;
    final String token;
    final String amount;
    final int refer;
    final String orderId;

    public DepositOrderRequest(String gameId, String deviceId, String token, String amount, int refer, String orderId) {
        super(1, "/games/" + gameId + "/deposit_orders");
        this.deviceId = deviceId;
        this.token = token;
        this.amount = amount;
        this.refer = refer;
        this.orderId = orderId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("token", token));
        params.add(new StringParam("amount", amount));
        // refer is sent as decimal text, e.g. 2 becomes "2"; the amount string is sent as given.
        params.add(new StringParam("refer", String.valueOf(refer)));
        // The linked order is sent under the name for_order_id.
        params.add(new StringParam("for_order_id", orderId));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        DepositOrder r = new DepositOrder();
        // Every field is optional here: a missing order_id or default_channel stays null, and a
        // missing balance becomes 0.
        r.orderId = optString(json, "order_id");
        r.balance = json.optInt("balance");
        r.defaultChannel = optString(json, "default_channel");
        OrderInitRequest.parsePayChannels(json, r.payChannels);
        return r;
    }
}
