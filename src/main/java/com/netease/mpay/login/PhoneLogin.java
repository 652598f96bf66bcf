/*
 * Logs in with a phone number through BaseLoginTask. createRequest rejects an empty phone with a
 * ParamException that carries the login-failed text; otherwise it builds a BattleNetAuthRequest
 * from the device id and the phone. onResponse can replace extAccountId with the remark before
 * saving the result. setRemark returns this so it can be chained, and it must be called before the
 * response arrives to take effect.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BattleNetAuthRequest;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.response.LoginResponse3;

public class PhoneLogin extends BaseLoginTask {
    private String phone;
    private String remark;

    public PhoneLogin(Activity activity, String context, String commitId, LoginOptions loginOptions, String phone, LoginCallback callback) {
        // rememberPassword is always true for phone login.
        super(activity, context, commitId, loginOptions, true, callback);
        this.phone = phone;
    }

    public PhoneLogin setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) throws ServerException.ParamException {
        // Fails before any request is sent, so a null or empty phone never reaches the server.
        if (TextUtils.isEmpty(phone)) {
            throw new ServerException.ParamException(activity.getString(R.string.netease_mpay__login_failed));
        }
        return new BattleNetAuthRequest(context.user.deviceId, phone);
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        // A null or empty remark keeps the extAccountId the server sent.
        if (!TextUtils.isEmpty(remark)) {
            response.extAccountId = remark;
        }
        saveLoginResult(context, response, new AccountRules.RuleInfo(response), true);
    }
}
