/*
 * Logs in with a mobile number and password, then saves the response with a bind rule whose flag
 * is false, as an interactive login unless the server marks it automatic.
 */
package com.netease.mpay.login;

import com.netease.mpay.config.AccountRules;
import android.app.Activity;

import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.PhoneLoginRequest;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.StringUtils;

public class PhoneLoginTask extends BaseLoginTask {

    private String mobile;

    private String password;

    public PhoneLoginTask(Activity activity, String userName, String accountKey,
            LoginOptions options, String mobile, String password, LoginCallback callback) {
        super(activity, userName, accountKey, options, true, callback);
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) {
        // The number goes through StringUtils.normalizePhone before it is sent, while the password
        // is passed as given; device info comes from the settings store.
        return new PhoneLoginRequest(context.user.deviceId, accountKey,
                StringUtils.normalizePhone(mobile), password,
                context.database.getSettingsStore().getDeviceInfo(activity));
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        saveLoginResult(context, response, new AccountRules.AccountBindInfo(response, false),
                (!response.autoLogin));
    }
}
