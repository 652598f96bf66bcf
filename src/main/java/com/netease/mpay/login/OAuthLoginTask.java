/*
 * Logs in with a third-party OAuth token. parseToken turns the token JSON into an OAuthToken with
 * an absolute expiry time. createRequest checks the open id and access token and builds a QQ login
 * request with the device id. onResponse saves the login, always passing true as the last
 * argument.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.QqLoginRequest;
import com.netease.mpay.server.response.LoginResponse3;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLoginTask extends BaseLoginTask {

    public static class OAuthToken {
        public String openId;
        public String accessToken;
        /**
         * Expiry time in epoch milliseconds, computed at parse time.
         */
        public long expiresAt;
    }

    private OAuthToken token;

    public OAuthLoginTask(Activity activity, String gameId, String appId, LoginOptions options, OAuthToken token, LoginCallback callback) {
        super(activity, gameId, appId, options, true, callback);
        this.token = token;
    }

    public static OAuthToken parseToken(Object rawMap) {
        try {
            OAuthToken tk = new OAuthToken();
            JSONObject map = (JSONObject) rawMap;
            tk.openId = map.getString("openid");
            tk.accessToken = map.getString("access_token");
            // Example: expires_in "7200" parsed at time T gives T + 7,200,000 ms. A non-numeric
            // value throws NumberFormatException, which this catch does not handle.
            tk.expiresAt = System.currentTimeMillis() + Long.valueOf(map.getString("expires_in"))*1000;
            return tk;
        } catch (JSONException | ClassCastException e) {
            Logger.log(e);
        }
        return null;
    }

    @Override
    protected BindableRequest createRequest(TaskContext taskContext) throws ServerException.ParamException {
        // Only the open id and access token are checked; expiresAt plays no part in the request.
        if(null == this.token || TextUtils.isEmpty(this.token.openId) || TextUtils.isEmpty(this.token.accessToken)) {
            throw new ServerException.ParamException(activity.getString(R.string.netease_mpay__login_failed));
        }
        return new QqLoginRequest(taskContext.user.deviceId, token.openId, token.accessToken);
    }

    @Override
    protected void onResponse(TaskContext taskContext, LoginResponse3 response) {
        saveLoginResult(taskContext, response, new AccountRules.RuleInfo(response), true);
    }
}
