/*
 * Lists the withholding contracts an account has signed. buildParams sends the device id, user id
 * and token. parseResult turns each element of the signs array into a SignOption, adding them to
 * signOptions in reply order.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.OrderSigns;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The account's signed contracts (GET /api/contract/signs). */
public class OrderSignsRequest extends ApiRequest<OrderSigns> {
    private final String deviceId;
    private final String userId;
    private final String token;

    public OrderSignsRequest(String deviceId, String userId, String token) {
        super(GET, "/api/contract/signs");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("token", token));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        OrderSigns signs = new OrderSigns();
        JSONArray list = optJsonArray(json, "signs");
        // A missing signs array leaves signOptions as a new OrderSigns holds it.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            OrderSigns.SignOption option = new OrderSigns.SignOption();
            // id and type are read with getInt, while title, icon_url and the two flags are
            // optional.
            option.id = getInt(s, "id");
            option.type = getInt(s, "type");
            option.title = optString(s, "title");
            option.iconUrl = optString(s, "icon_url");
            // checked and need_submit default to false when missing.
            option.checked = s.optBoolean("checked");
            option.needSubmit = s.optBoolean("need_submit");
            signs.signOptions.add(option);
        }
        return signs;
    }
}
