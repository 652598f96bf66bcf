/*
 * Logs in with a mobile number and ticket plus an optional relation id, sending device info with
 * them; the relation id also decides how the result is saved.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.ThirdPartyLoginRequest;
import com.netease.mpay.server.response.LoginResponse3;

public class ThirdPartyLoginTask extends BaseLoginTask {

    private String mobile;
    private String relationId;
    private String ticket;

    public ThirdPartyLoginTask(Activity activity, String userName, String accountKey,
            LoginOptions options, String mobile, String ticket,
            String relationId, LoginCallback callback) {
        super(activity, userName, accountKey, options, true, callback);
        this.mobile = mobile;
        this.ticket = ticket;
        this.relationId = relationId;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) {
        return new ThirdPartyLoginRequest(context.user.deviceId, accountKey,
                mobile, ticket, relationId,
                context.database.getSettingsStore().getDeviceInfo(activity));
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        final AccountRules.RuleInfo accountRule;
        final boolean interactive;

        // Without a relation id the save uses a bind rule and is interactive unless autoLogin is
        // set. With one, a plain rule marked bound is used and the save is always interactive, so
        // under the "login" key it always updates the last-login time and count.
        if (TextUtils.isEmpty(relationId)) {
            accountRule = new AccountRules.AccountBindInfo(response, true);
            interactive = !response.autoLogin;
        } else {
            accountRule = new AccountRules.RuleInfo(response).setBound(true);
            interactive = true;
        }

        saveLoginResult(context, response, accountRule, interactive);
    }

}
