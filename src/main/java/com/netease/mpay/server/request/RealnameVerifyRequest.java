/*
 * Sends a user's real name, identity document region and number, device id and token to the
 * real-name verify endpoint. It parses the same real-name type and need_aas flag as the update
 * request. Unlike that request it has no mobile or ticket fields, and it adds all six parameters
 * unconditionally.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.RealnameResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RealnameVerifyRequest extends ApiRequest {
    String deviceId;
    String userId;
    String token;
    String realname;
    String idRegion;
    String idNum;

    public RealnameVerifyRequest(String deviceId, String userId, String token, String realname, String idRegion, String idNum) {
        super(1, "/api/users/realname/verify");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.idRegion = idRegion;
        this.realname = realname;
        this.idNum = idNum;
    }

    protected RealnameResponse parseRealnameResponse(Context context, JSONObject response) throws JSONException {
        final RealnameResponse realnameResponse = new RealnameResponse();
        // A reply without realname_type makes getString throw JSONException, so the verify parse
        // fails. need_aas falls back to false when it is absent or not a boolean.
        realnameResponse.realnameType = response.getString("realname_type");
        realnameResponse.needAas = response.optBoolean("need_aas");

        return realnameResponse;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        final ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("user_id", userId));
        params.add(new StringParam("token", token));
        params.add(new StringParam("realname", realname));
        params.add(new StringParam("id_region", idRegion));
        // None of these values is checked for emptiness, so empty name or id fields are added as
        // they are.
        params.add(new StringParam("id_num", idNum));

        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject response) throws JSONException {
        return parseRealnameResponse(context, response);
    }

}
