/*
 * Logs in with a Weibo SDK access token through BaseLoginTask and rememberPassword fixed to true.
 * createRequest fails with a ParamException carrying the login-failed text when the token is null
 * or its uid or access token is empty. Otherwise it builds a WeiboAuthRequest from config, the
 * device id, the uid and the access token. onResponse saves the result with the default rule info.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.WeiboAuthRequest;
import com.netease.mpay.server.response.LoginResponse3;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboLogin extends BaseLoginTask {
    private Oauth2AccessToken weiboToken;

    public WeiboLogin(Activity activity, String context, String commitId, LoginOptions loginOptions, final Oauth2AccessToken weiboToken, LoginCallback callback) {
        super(activity, context, commitId, loginOptions,true, callback);
        this.weiboToken = weiboToken;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) throws ServerException.ParamException {
        // The null check has to come first, because the next lines call methods on the token.
        if (weiboToken == null) {
            throw new ServerException.ParamException(this.context.getString(R.string.netease_mpay__login_failed));
        }

        String userId = weiboToken.getUid();
        String accessToken = weiboToken.getAccessToken();
        // Both values are required; an empty uid or an empty access token fails the login before
        // any request is sent.
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(accessToken)) {
            throw new ServerException.ParamException(this.context.getString(R.string.netease_mpay__login_failed));
        }
        return new WeiboAuthRequest(this.config, context.user.deviceId, userId, accessToken);
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        saveLoginResult(context, response, new AccountRules.RuleInfo(response), true);
    }
}
