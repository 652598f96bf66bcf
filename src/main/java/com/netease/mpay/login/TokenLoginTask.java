/*
 * Logs in with a stored token. The constructor fixes the login options to null and false, so
 * callers cannot ask for binding. createRequest rejects an empty token and builds a token login
 * request with the device id. onResponse saves the result.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.TokenLoginRequest;
import com.netease.mpay.server.response.LoginResponse3;

public class TokenLoginTask extends BaseLoginTask {

    private String token;

    public TokenLoginTask(Activity activity, String gameId, String appId, String token, LoginCallback callback) {
        // The options are fixed here, so no bind check or bind flag applies to this login.
        super(activity, gameId, appId, new LoginOptions(null, false), true, callback);
        this.token = token;
    }

    @Override
    protected BindableRequest createRequest(TaskContext taskContext) throws ServerException.ParamException {
        // Both a null and an empty token fail with the login-failed message before any request.
        if(TextUtils.isEmpty(this.token)) {
            throw new ServerException.ParamException(activity.getString(R.string.netease_mpay__login_failed));
        }
        // The request carries the device id together with the token.
        return new TokenLoginRequest(taskContext.user.deviceId, token);
    }

    @Override
    protected void onResponse(TaskContext taskContext, LoginResponse3 response) {
        // Passes true unconditionally, whereas the bind tasks pass true only for a non-temporary
        // login.
        saveLoginResult(taskContext, response, new AccountRules.RuleInfo(response), true);
    }
}
