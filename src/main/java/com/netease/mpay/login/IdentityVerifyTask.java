/*
 * Submits a token-based real-name update. The account, token, phone number, real name and captcha
 * go into one request together with the device id. The RealnameResponse is handed to the callback
 * given at construction, and the constructor does not call showLoading.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.RealnameUpdateByTokenRequest;
import com.netease.mpay.server.response.RealnameResponse;

public class IdentityVerifyTask extends BaseTask<RealnameResponse> {

    String account;
    String token;
    String phoneNumber;
    String realName;
    String captcha;

    public IdentityVerifyTask(Activity activity, String userName, String sessionId,
            String account, String token, String phoneNumber, String realName,
            String captcha, RequestCallback<RealnameResponse> callback) {
        super(activity, userName, sessionId, callback);
        this.account = account;
        this.token = token;
        this.phoneNumber = phoneNumber;
        this.realName = realName;
        this.captcha = captcha;
    }

    /**
     * A fresh ServerClient is built on each call, and the last three request arguments are passed
     * as null.
     */
    protected RealnameResponse fetchIdentityInfo(TaskContext context) throws ServerException {
        return new ServerClient<RealnameResponse>(activity, userName, sessionId).request(new RealnameUpdateByTokenRequest(
                context.getDeviceInfo().deviceId, account, token, phoneNumber, realName, captcha, null, null, null));
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        return fetchIdentityInfo(context);
    }
}
