/*
 * Logs in with a token through BaseLoginTask and rememberPassword fixed to true. createRequest
 * rejects a null or empty token with a ParamException carrying the login-failed text; otherwise it
 * builds a WeixinAuthRequest from the device id. onResponse saves the result with the default rule
 * info.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.WeixinAuthRequest;
import com.netease.mpay.server.response.LoginResponse3;

public class TokenLogin extends BaseLoginTask {

    private String token;
    public TokenLogin(Activity activity, String context, String commitId, LoginOptions loginOptions, String token, LoginCallback callback) {
        super(activity,context,commitId, loginOptions, true, callback);
        this.token = token;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) throws ServerException.ParamException {
        // Checked when the request is built, not in the constructor, so a task with no token can
        // still be created.
        if(TextUtils.isEmpty(token)){
            throw new ServerException.ParamException(this.context.getString(R.string.netease_mpay__login_failed));
        }
        return new WeixinAuthRequest(context.user.deviceId, token);
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        saveLoginResult(context, response, new AccountRules.RuleInfo(response), true);
    }
}
