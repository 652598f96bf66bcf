/*
 * Submits real-name details to the update_by_token endpoint for a token-authenticated user: name,
 * id region and number, plus optional mobile and ticket. It reads back the real-name type and the
 * need_aas flag. buildParams always sends the identity fields and adds the mobile fields and
 * ticket only when present. parseResponse reads the result through parseRealnameResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.RealnameResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RealnameUpdateByTokenRequest extends ApiRequest {
    String deviceId;
    String userId;
    String token;
    String realname;
    String idRegion;
    String idNum;
    String mobile;
    String mobileRegion;
    String ticket;

    /**
     * The constructor takes mobileRegion before mobile, which is the reverse of the field order,
     * so callers must pass the region first.
     */
    public RealnameUpdateByTokenRequest(String deviceId, String userId, String token, String realname, String idRegion, String idNum, String mobileRegion, String mobile, String ticket) {
        super(1, "/api/users/realname/update_by_token");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.realname = realname;
        this.idRegion = idRegion;
        this.idNum = idNum;
        this.ticket = ticket;
        this.mobileRegion = mobileRegion;
        this.mobile = mobile;
    }

    protected RealnameResponse parseRealnameResponse(Context context, JSONObject response) throws JSONException {
        final RealnameResponse realnameResponse = new RealnameResponse();
        // realname_type is required, because JSONObject.getString throws JSONException when it is
        // missing and fails the parse. need_aas defaults to false when absent.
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
        params.add(new StringParam("id_num", idNum));
        // mobile and mobile_region travel together, keyed on mobile alone. An empty mobile drops
        // both even if a region was given. A non-empty mobile sends the region as stored, which
        // may be null.
        if (!TextUtils.isEmpty(mobile)) {
            params.add(new StringParam("mobile", mobile));
            params.add(new StringParam("mobile_region", mobileRegion));
        }
        if (!TextUtils.isEmpty(ticket)) {
            // ticket is added only when it is non-empty.
            params.add(new StringParam("ticket", ticket));
        }
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject response) throws JSONException {
        return parseRealnameResponse(context, response);
    }
}
