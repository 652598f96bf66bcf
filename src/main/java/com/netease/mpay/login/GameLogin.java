/*
 * Logs in with account and password through BaseLoginTask. createRequest packs the user's device
 * id, the account, the password, the captcha and a second device id read from the Activity into a
 * GameLoginRequest. onResponse saves the login result with auto-login turned on in its rule info.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.GameLoginRequest;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.config.AccountRules;

public class GameLogin extends BaseLoginTask {

    private String account;
    private String password;
    private String captcha;

    public GameLogin(Activity activity, String context, String commitId, LoginOptions loginOptions,
                     String account, String password, String captcha, boolean rememberPassword, LoginCallback callback) {
        super(activity, context, commitId, loginOptions, rememberPassword, callback);
        this.account = account;
        this.password = password;
        this.captcha = captcha;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) {
        // Two ids are sent: the device id from the task's user, and one that
        // StringUtils.getDeviceId derives from the context.
        return new GameLoginRequest(context.user.deviceId, this.account, this.password,
                this.captcha, com.netease.mpay.widget.StringUtils.getDeviceId(this.context));
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        // Of the login tasks here, only this one calls setAutoLogin(true) on the rule info before
        // saving.
        saveLoginResult(context, response, new AccountRules.RuleInfo(response).setAutoLogin(true), true);
    }
}
