/*
 * Asks for the H5 pay details of an order. The game and order ids form the path, and the user id
 * and token are the parameters. parseResult reads the nested h5_params object into an H5PayParams.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.H5PayParams;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the H5 pay (QQ wallet) of an order for its user: the pay page and the pattern of the link
 * that opens the pay app.
 */
public class RoleRequest extends ApiRequest<H5PayParams> {
    private final String userId;
    private final String token;

    public RoleRequest(String gameId, String userId, String orderId, String token) {
        // For example, game "g1" and order "o9" give "/games/g1/orders/o9/payments/tenpay".
        super(1, String.format("/games/%s/orders/%s/payments/tenpay", gameId, orderId));
        this.userId = userId;
        this.token = token;
    }

    @Override
    public ArrayList<KeyValue> getParams(Context context) {
        // The list holds only the user id and token; the ids are already in the path.
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        list.add(new StringParam("user_id", userId));
        list.add(new StringParam("token", token));
        return list;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        JSONObject params = getJSONObject(json, "h5_params");
        // pay_url is read with getString, while deeplink_pattern is optional.
        return new H5PayParams(getString(params, "pay_url"), optString(params, "deeplink_pattern"));
    }
}
