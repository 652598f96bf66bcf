/*
 * POST request that sends the device, account, ticket, udid and a 0/1 bind flag. The reply becomes
 * a BindCheckResponse holding the ticket, a help text and a list of AccountInfo.Option entries in
 * reply order.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.server.response.BindCheckResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * POST /api/users/login/bind_check: the account and its proof (a ticket or an SMS code) are checked
 * before the login; the answer carries the login ticket and the accounts tied to this one.
 */
public class BindCheckRequest extends ApiRequest<BindCheckResponse> {
    final String gameId;
    final String deviceId;
    final String channelId;
    final String account;
    final String ticket;
    final String udid;
    final boolean bind;

    public BindCheckRequest(String gameId, String deviceId, String channelId, String account, String ticket,
                            String udid, boolean bind) {
        super(1, "/api/users/login/bind_check");
        this.gameId = gameId;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.account = account;
        this.ticket = ticket;
        this.udid = udid;
        this.bind = bind;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("account", account));
        params.add(new StringParam("ticket", ticket));
        params.add(new StringParam("udid", udid));
        // The flag is sent as the text "1" or "0".
        params.add(new StringParam("bind", bind ? "1" : "0"));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        BindCheckResponse r = new BindCheckResponse();
        // ticket is the one required field; without it the whole reply is rejected as -1 by
        // ApiRequest.
        r.ticket = json.getString("ticket");
        // A missing help text becomes "" rather than null.
        r.helpText = json.optString("help_text", "");
        JSONArray options = optJsonArray(json, "options");
        // The null check inside the loop condition makes a missing options array yield no options;
        // missing username or relation_id become "", and a missing login_type becomes 0.
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            r.options.add(new AccountInfo.Option(o.optString("username"), o.optInt("login_type"), o.optString("relation_id")));
        }
        return r;
    }
}
