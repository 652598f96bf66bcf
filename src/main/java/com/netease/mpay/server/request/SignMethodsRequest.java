/*
 * Lists the ways an account may sign a withholding contract, sending the device id and token.
 * parseResult turns each sign_methods element into a SignMethod, adding them in reply order.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.ServerCodes;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The ways the account may sign a withholding contract (GET /api/contract/methods). */
public class SignMethodsRequest extends ApiRequest<SignMethods> {
    private final String deviceId;
    private final String token;

    public SignMethodsRequest(String deviceId, String token) {
        super(GET, "/api/contract/methods");
        this.deviceId = deviceId;
        this.token = token;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("token", token));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        SignMethods methods = new SignMethods();
        JSONArray list = optJsonArray(json, "sign_methods");
        // A missing sign_methods array leaves signMethods as a new SignMethods holds it.
        for (int i = 0; list != null && i < list.length(); i++) {
            // type and id are read with getInt, enabled defaults to true, and the signer text goes
            // through SignMethodType.fromValue. The constructor takes its arguments by position,
            // so their order must match SignMethod's.
            JSONObject m = list.getJSONObject(i);
            // the pages show iconUrl as the method's name and load its icon from subtitle
            methods.signMethods.add(new SignMethods.SignMethod(getInt(m, "type"), optString(m, "title"), getInt(m, "id"),
                    optString(m, "name"), optString(m, "icon_url"), optString(m, "hint"), m.optBoolean("enabled", true),
                    ServerCodes.SignMethodType.fromValue(optString(m, "signer")), optString(m, "package")));
        }
        return methods;
    }
}
