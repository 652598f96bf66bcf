/*
 * Verifies a one-click mobile login: buildParams sends device, business and token values plus a
 * login_for code, and parseResult turns the reply into an ActionInfo carrying the verified number,
 * registration flag, ticket and related accounts. The account key given to the constructor is used
 * only when parsing, to load the AccountConfig consulted for each related account.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.ServerCodes;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.server.response.ActionInfo;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

public class OneClickVerifyRequest extends ApiRequest {
    String accountKey;
    String deviceId;
    String loginType;
    String businessId;
    String ydToken;
    String accessToken;
    String udid;
    boolean oneClick;


    public OneClickVerifyRequest(String accountKey, String deviceId, String loginType, String businessId,
                                 String ydToken, String accessToken, String udid, boolean oneClick) {
        super(1, "/api/users/login/mobile/verify_one_click");

        this.accountKey = accountKey;
        this.deviceId = deviceId;
        this.loginType = loginType;
        this.businessId = businessId;
        this.ydToken = ydToken;
        this.accessToken = accessToken;
        this.udid = udid;
        this.oneClick = oneClick;
    }


    protected ActionInfo parseLoginResponse(Context context, JSONObject json) throws JSONException {
        AccountConfig config = AccountConfig.load(context, this.accountKey);
        ActionInfo info = new ActionInfo();

        // The reply's fields land in ActionInfo slots with other names: mobile goes to title,
        // registered to required, ticket to message and guide_text to url.
        info.title = getString(json, "mobile");
        info.required = getBoolean(json, "registered");
        info.message = getString(json, "ticket");
        info.url = optString(json, "guide_text");

        // options is set to a fresh list here, so callers get an empty list rather than null when
        // related_accounts is absent or no entry is added.
        info.options = new ArrayList<AccountInfo.Option>();

        JSONArray accountsObj = optJsonArray(json, "related_accounts");
        if (accountsObj != null) {
            // Entries are read in array order, and each one's login_type, checked against the
            // loaded config, decides whether its username, type and relation id are added as an
            // option.
            for (int i = 0; i < accountsObj.length(); i++) {
                JSONObject accountObj = accountsObj.getJSONObject(i);
                int type = getInt(accountObj, "login_type");
                if (config.isChannelVisible(context, type)) continue;
                info.options.add(new AccountInfo.Option(optString(accountObj, "username"), type, optString(accountObj, "relation_id")));
            }
        }
        return info;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("business_id", businessId));
        params.add(new StringParam("yd_token", ydToken));
        params.add(new StringParam("access_token", accessToken));
        // When oneClick is set the literal "6" is sent whatever loginType holds; otherwise
        // ServerCodes maps loginType to the code.
        params.add(new StringParam("login_for", oneClick ? "6" : ServerCodes.toLoginFor(loginType)));

        // The udid is sent as urs_udid only when it is non-null and non-empty, so the parameter is
        // left out rather than sent blank.
        if (!TextUtils.isEmpty(udid)) {
            params.add(new StringParam("urs_udid", udid));
        }
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        return parseLoginResponse(context, json);
    }
}
