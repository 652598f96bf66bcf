/*
 * Sends one sign-out request for the current account with the device id, uid, token and a
 * caller-given index, and shows loading while it runs. It returns null as the Void result, so the
 * callback only sees success or failure.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.SignOutRequest;

public class SignOutTask extends AccountTask {
    int index;

    public SignOutTask(Activity activity, String userName, String sessionId, int index,
            RequestCallback<Void> callback) {
        super(activity, userName, sessionId, callback);
        this.index = index;

        showLoading();
    }

    @Override
    protected Object runForAccount(TaskContext context) throws ServerException {
        return submitSignOut(context);
    }

    protected Void submitSignOut(TaskContext context) throws ServerException {
        ServerClient<Void> client = new ServerClient<Void>(activity, userName, sessionId);
        // The server reply is not kept; any ServerException still passes out to runForAccount.
        client
                .request(new SignOutRequest(context.getDeviceInfo().deviceId, account.uid, account.token, index));
        return null;
    }
}
