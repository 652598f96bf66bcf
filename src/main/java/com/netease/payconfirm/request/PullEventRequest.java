/*
 * Builds the pull-event call that asks whether a pay-confirm event is waiting for the given user
 * ids, and turns the reply into a PullEventResponse holding the push flag and the event id.
 */
package com.netease.payconfirm.request;

import com.netease.payconfirm.api.base.ApiRequest;
import com.netease.payconfirm.util.AppUtils;
import com.netease.payconfirm.response.PullEventResponse;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to pull pay-confirm event if exists.
 */
public final class PullEventRequest extends ApiRequest {

    private List<String> userIds;

    public PullEventRequest(List<String> userIds) {
        super(0, "/api/payments/pay_confirm/pull_event");
        this.userIds = userIds;
    }

    @Override
    public final Object parseResponse(JSONObject jsonObject) throws JSONException {
        PullEventResponse response = new PullEventResponse();
        // getBoolean throws JSONException when ngpush_enabled is missing, failing the whole parse,
        // whereas a missing event_id just gives an empty string from optString.
        response.ngpushEnabled = jsonObject.getBoolean("ngpush_enabled");
        response.eventId = jsonObject.optString("event_id");
        return response;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // A null or empty list sends no user_ids pair at all rather than an empty value, leaving
        // the parameter list empty.
        if (null != userIds && !userIds.isEmpty()) {
            String value = AppUtils.joinWithComma(userIds);
            params.add(new BasicNameValuePair("user_ids", value));
        }
        return params;
    }
}
