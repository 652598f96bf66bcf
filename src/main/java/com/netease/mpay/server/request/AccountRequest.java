/*
 * POSTs the user's id and token to an order-scoped path built from the game and order ids, then
 * hands the reply to ProfileRequest.readSession to fill an EmptyResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.EmptyResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks for the account's wallet session for an order (user id and token, then the order id), for a
 * pay that goes on in the wallet after the login.
 */
public class AccountRequest extends ApiRequest<EmptyResponse> {
    String userId;
    String token;

    public AccountRequest(String gameId, String userId, String token, String orderId) {
        // The ids are concatenated into the path as given, e.g. game g1 and order 42 give
        // /games/g1/orders/42/epay_session; the order id is not sent again as a parameter.
        super(1, "/games/" + gameId + "/orders/" + orderId + "/epay_session");
        this.userId = userId;
        this.token = token;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("token", token));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        EmptyResponse r = new EmptyResponse();
        // Session fields are read by ProfileRequest's shared reader, so both requests parse them
        // the same way.
        ProfileRequest.readSession(json, r);
        return r;
    }
}
