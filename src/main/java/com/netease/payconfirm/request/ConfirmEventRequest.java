/*
 * Builds the confirm call for a pay-confirm event: the constructor keeps action, event id and
 * order id, buildParams turns them into form pairs, and parseResponse keeps only the integer code.
 */
package com.netease.payconfirm.request;

import android.text.TextUtils;

import com.netease.payconfirm.api.base.ApiRequest;
import com.netease.payconfirm.response.ConfirmEventResponse;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ConfirmEventRequest extends ApiRequest {

    private String action;
    private String eventId;
    private String orderId;

    /**
     * Arguments come as event, order, action, unlike the field order; ConfirmEventTask passes them
     * in exactly this order.
     */
    public ConfirmEventRequest(String event_id, String order_id, String action) {
        super(1, "/api/payments/pay_confirm/confirm");
        this.action = action;
        this.eventId = event_id;
        this.orderId = order_id;
    }

    @Override
    public final Object parseResponse(JSONObject jsonObject) {
        ConfirmEventResponse response = new ConfirmEventResponse();
        response.code = jsonObject.optInt("code");
        return response;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", action));
        params.add(new BasicNameValuePair("event_id", eventId));
        // TextUtils.isEmpty is true for null or "", so order_id is sent only when a non-empty
        // value was given, while action and event_id are added in every case.
        if (!TextUtils.isEmpty(orderId)) {
            params.add(new BasicNameValuePair("order_id", orderId));
        }
        return params;
    }
}
