/*
 * Logs in with an open id and access token, then saves the result with a bind rule whose flag is
 * true.
 */
package com.netease.mpay.login;

import com.netease.mpay.config.AccountRules;
import android.app.Activity;

import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.OpenIdLoginRequest;
import com.netease.mpay.server.response.LoginResponse3;

public class OpenIdLoginTask extends BaseLoginTask {
    private String accessToken;
    private String openId;

    public OpenIdLoginTask(Activity activity, String userName, String accountKey,
            LoginOptions options, String openId, String accessToken, LoginCallback callback) {
        super(activity, userName, accountKey, options, true, callback);
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) {
        // Only the device id, the open id and the access token go into the request; no account key
        // or device info is sent.
        return new OpenIdLoginRequest(context.user.deviceId, openId, this.accessToken);
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        // Automatic logins count as non-interactive, so the last-login time is kept.
        saveLoginResult(context, response, new AccountRules.AccountBindInfo(response, true), 
                (!response.autoLogin));
    }

}
