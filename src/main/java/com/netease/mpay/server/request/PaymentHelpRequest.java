/*
 * Fetches payment help text for a channel: buildParams asks for response_type json, and
 * parseResult wraps the reply's text field in an AlipayOrderResponse, reusing that type as a
 * holder for one string.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

public class PaymentHelpRequest extends ApiRequest {
    public PaymentHelpRequest(String channelId) {
        super(0, "/games/" + channelId + "/orders/payments/help");
    }

    /**
     * Unlike the order requests, text is read from the top level of the reply, not from a nested
     * order object.
     */
    protected AlipayOrderResponse parseHelp(Context context, JSONObject json) {
        return new AlipayOrderResponse(optString(json, "text"));
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("response_type", "json"));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        return parseHelp(context, json);
    }
}
