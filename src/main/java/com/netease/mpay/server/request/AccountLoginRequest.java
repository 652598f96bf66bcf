/*
 * POST login request that reuses BindableRequest's bind fields and reply parsing. Its parameters
 * start with what BindableRequest.buildParams produced (bind fields, then login_token), followed
 * by this request's own fields. The reply becomes a LoginResponse3.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * POST /api/users/login/account: logs in the account a bind check let through, with the ticket that
 * check gave.
 */
public class AccountLoginRequest extends BindableRequest {
    final String deviceId;
    final String account;
    final String ticket;
    final String relationId;
    final String udid;

    public AccountLoginRequest(String deviceId, String channelId, String account, String ticket, String relationId,
                               String udid) {
        super(1, "/api/users/login/account");
        this.deviceId = deviceId;
        this.account = account;
        this.ticket = ticket;
        this.relationId = relationId;
        this.udid = udid;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = super.buildParams(context);
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("account", account));
        params.add(new StringParam("ticket", ticket));
        // A null relationId leaves out relation_id; an empty string is still sent.
        if (relationId != null) {
            params.add(new StringParam("relation_id", relationId));
        }
        params.add(new StringParam("udid", udid));
        return params;
    }
}
