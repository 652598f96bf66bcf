/*
 * Logs in with a ticket alone and saves the result with a plain rule as an interactive login.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.TicketLoginRequest;
import com.netease.mpay.server.response.LoginResponse3;

public class TicketLoginTask extends BaseLoginTask {

    private String ticket;

    public TicketLoginTask(Activity activity, String userName, String accountKey,
            LoginOptions options, String ticket, LoginCallback callback) {
        super(activity, userName, accountKey, options, true, callback);
        this.ticket = ticket;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) throws ServerException.ParamException {

        // An empty or null ticket fails with ParamException before any request; execute passes it
        // to onRequestError, which rethrows by default.
        if (TextUtils.isEmpty(this.ticket)) {
            throw new ServerException.ParamException(activity.getString(R.string.netease_mpay__login_failed));
        }

        return new TicketLoginRequest(context.user.deviceId, ticket);
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        // Interactive is true even for automatic logins, so under the "login" key each one updates
        // the last-login time and count.
        saveLoginResult(context, response, new AccountRules.RuleInfo(response), true);
    }
}
