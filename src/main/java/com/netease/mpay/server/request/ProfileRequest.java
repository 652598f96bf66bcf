/*
 * Asks how an order is paid. The game and order ids go into the path, and the device id, token and
 * order id go into the parameters. parseResult returns an EpayResponse when the reply has an epay
 * object, filling its session fields through readSession. Otherwise it returns a plain
 * ProfileResponse. Either way, code and deposit_balance are read from the top level.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.EpayResponse;
import com.netease.mpay.server.response.LegacyResponse;
import com.netease.mpay.server.response.ProfileResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Asks how the account pays an order: through the wallet (an EpayResponse with the wallet
 * session and pay data) or not (a ProfileResponse with the deposit balance).
 */
public class ProfileRequest extends ApiRequest<ProfileResponse> {
    String deviceId;
    String token;
    String orderId;

    public ProfileRequest(String gameId, String deviceId, String token, String orderId) {
        // orderId appears both in the path and as a parameter; e.g. game "g1" and order "o9" give
        // "/games/g1/orders/o9/profile".
        super(1, "/games/" + gameId + "/orders/" + orderId + "/profile");
        this.deviceId = deviceId;
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("token", token));
        params.add(new StringParam("order_id", orderId));
        return params;
    }

    /** The wallet session fields of a reply (also AccountRequest's). */
    static void readSession(JSONObject json, LegacyResponse r) {
        r.uid = optString(json, "uid");
        r.username = optString(json, "username");
        r.token = optString(json, "token");
        r.sessionId = optString(json, "session_id");
        r.sessionTime = json.optLong("session_time");
        r.platform = optString(json, "platform");
        r.platformId = json.optLong("platform_id");
        r.platformExtra = optString(json, "platform_extra");
        r.payData = optString(json, "pay_data");
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        JSONObject epay = optJsonObject(json, "epay");
        ProfileResponse r;
        if (epay != null) {
            EpayResponse e = new EpayResponse();
            // The session fields come from inside the epay object, not from the top level of the
            // reply.
            readSession(epay, e);
            e.url = optString(epay, "url");
            e.confirmRequired = epay.optBoolean("confirm_required");
            // EpayResponse is used as a ProfileResponse here, so callers branch on the runtime
            // type.
            r = e;
        } else {
            r = new ProfileResponse();
        }
        // optInt gives 0 when code is missing.
        r.code = json.optInt("code");
        // absent: the balance is not known
        r.depositBalance = json.has("deposit_balance") ? json.getInt("deposit_balance") : null;
        return r;
    }
}
