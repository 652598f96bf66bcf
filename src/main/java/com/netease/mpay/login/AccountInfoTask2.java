/*
 * Fetches account info as a silent request for the account held in the inherited account field.
 * The constructor turns loading off and marks the task silent. runForAccount calls
 * fetchAccountInfo, which sends the device id with that account's uid and token.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.AccountInfoRequest;
import com.netease.mpay.server.response.AccountInfoResponse;

public class AccountInfoTask2 extends AccountTask {

    public AccountInfoTask2(Activity activity, String userName, String sessionId, RequestCallback callback) {
        super(activity, userName, sessionId, callback);

        super.hideLoading();
        super.setSilent();
    }

    protected AccountInfoResponse fetchAccountInfo(TaskContext context) throws ServerException {
        ServerClient<AccountInfoResponse> client = new ServerClient<AccountInfoResponse>(activity, userName, sessionId);
        // The device id comes from the task context, while uid and token come from the inherited
        // account field.
        return client.request(new AccountInfoRequest(context.getDeviceInfo().deviceId, account.uid, account.token));
    }

    @Override
    protected Object runForAccount(TaskContext context) throws ServerException {
        return fetchAccountInfo(context);
    }
}
