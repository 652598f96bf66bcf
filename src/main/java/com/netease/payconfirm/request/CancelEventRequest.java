/*
 * Builds the cancel-event call: the constructor fixes the endpoint path and keeps the event id,
 * buildParams sends that id as event_id, and parseResponse copies only the integer code into a
 * CancelEventResponse.
 */
package com.netease.payconfirm.request;

import com.netease.payconfirm.api.base.ApiRequest;
import com.netease.payconfirm.response.CancelEventResponse;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public final class CancelEventRequest extends ApiRequest {
    private String eventId;

    public CancelEventRequest(String eventId) {
        super(1, "/api/payments/pay_confirm/cancel_event");
        this.eventId = eventId;
    }

    @Override
    public final Object parseResponse(JSONObject jsonObject) {
        CancelEventResponse response = new CancelEventResponse();
        // optInt yields 0 when code is absent or not numeric, so a reply without a code reads the
        // same as one carrying 0.
        response.code = jsonObject.optInt("code");
        return response;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("event_id", eventId));
        return params;
    }
}
