/*
 * Builds the token-update call that uploads the push token as ngpush_token and reads back a code
 * and message into a TokenUpdateResponse.
 */
package com.netease.payconfirm.request;

import com.netease.payconfirm.api.base.ApiRequest;
import com.netease.payconfirm.response.TokenUpdateResponse;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public final class TokenUpdateRequest extends ApiRequest {
    private String ngToken;

    public TokenUpdateRequest(String ngToken) {
        super(1, "/api/payments/pay_confirm/ng_token_update");
        this.ngToken = ngToken;
    }

    @Override
    public final Object parseResponse(JSONObject jsonObject) {
        TokenUpdateResponse response = new TokenUpdateResponse();
        // Both reads use opt getters, so a reply missing them parses to code 0 and an empty
        // message instead of throwing.
        response.code = jsonObject.optInt("code");
        response.message = jsonObject.optString("message");
        return response;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ngpush_token", ngToken));
        return params;
    }
}
