/*
 * Fetches an account's security state using the device id, user id and token. parseResult builds
 * an ExtraFlagsResponse from three flags, then sets the password, e-mail, realname and lock fields
 * on it.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.ExtraFlagsResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Fetches the security state of an account (password set, security e-mail bound, ...).
 */
public class SecurityInfoRequest extends ApiRequest<ExtraFlagsResponse> {
    String deviceId;
    String userId;
    String token;

    public SecurityInfoRequest(String deviceId, String userId, String token) {
        super(0, "/api/users/security_info");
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
    protected Object parseResult(Context context, JSONObject json) {
        // login_enabled defaults to true when missing, while switchable, bindable and the flags
        // below default to false.
        ExtraFlagsResponse r = new ExtraFlagsResponse(json.optBoolean("login_enabled", true),
                json.optBoolean("switchable"), json.optBoolean("bindable"));
        r.passwordSet = json.optBoolean("password_set");
        r.emailBound = json.optBoolean("email_bound");
        // realname_verified is stored in verified, and realname_set in realNameSet.
        r.verified = json.optBoolean("realname_verified");
        r.realNameSet = json.optBoolean("realname_set");
        // Defaults to -1 when missing, so a missing state is told apart from a state of 0 sent by
        // the server.
        r.realNameState = json.optInt("realname_state", -1);
        r.locked = json.optBoolean("locked");
        return r;
    }
}
