/*
 * Starts a yunshanfu payment for an order: getParams sends the order id as id plus the token, and
 * parseResult delegates to buildResponse, which reads pay_data from the nested order object and
 * wraps it in an AlipayOrderResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YunshanfuPayRequest extends ApiRequest {
    String orderId;
    String token;

    public YunshanfuPayRequest(String gameId, String orderId, String token, String orderPathId) {
        // The URL path takes orderPathId, while orderId travels in the body as id.
        super(1, String.format("/games/%s/orders/%s/payments/yunshanfu", gameId, orderPathId));
        this.orderId = orderId;
        this.token = token;
    }

    protected AlipayOrderResponse buildResponse(Context context, JSONObject jsonObject) throws JSONException {
        // pay_data sits inside the nested order object rather than at the top level of the reply.
        JSONObject order = getJSONObject(jsonObject, "order");
        AlipayOrderResponse response = new AlipayOrderResponse(readString(order, "pay_data"));
        return response;
    }

    @Override
    public ArrayList<KeyValue> getParams(Context context) {
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        list.add(new StringParam("id", orderId));
        list.add(new StringParam("token", token));
        return list;
    }

    @Override
    protected Object parseResult(Context context, JSONObject jsonObject) throws JSONException {
        return buildResponse(context, jsonObject);
    }
}
