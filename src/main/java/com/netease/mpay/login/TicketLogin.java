/*
 * Logs in with a ticket through BaseLoginTask. createRequest rejects a null or empty ticket with a
 * ParamException carrying the login-failed text; otherwise it builds a YixinAuthRequest from the
 * device id. onResponse saves the result with the default rule info.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.YixinAuthRequest;
import com.netease.mpay.server.response.LoginResponse3;

public class TicketLogin extends BaseLoginTask {

    private String ticket;
    public TicketLogin(Activity activity, String context, String commitId, LoginOptions loginOptions, String ticket, LoginCallback callback) {
        super(activity,context,commitId, loginOptions, true, callback);
        this.ticket = ticket;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) throws ServerException.ParamException {
        // Fails before any network call, so an empty ticket never reaches the server.
        if(TextUtils.isEmpty(ticket)){
            throw new ServerException.ParamException(this.context.getString(R.string.netease_mpay__login_failed));
        }
        return new YixinAuthRequest(context.user.deviceId, ticket);
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        saveLoginResult(context, response, new AccountRules.RuleInfo(response), true);
    }
}
