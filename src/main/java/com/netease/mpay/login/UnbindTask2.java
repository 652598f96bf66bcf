/*
 * Sends one unbind request with the game name, the device id, the current account's token and a
 * separate token given by the caller. The reply is discarded and null is returned as the Void
 * result, so the callback only sees success or failure.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.UnbindRequest;

public class UnbindTask2 extends AccountTask {
    /**
     * A caller-supplied token, separate from account.token; it is sent as the last request field.
     */
    private String token;

    public UnbindTask2(Activity activity, String userName, String sessionId, String token,
            RequestCallback<Void> callback) {
        super(activity, userName, sessionId, callback);
        this.token = token;

        showLoading();
    }

    @Override
    protected Object runForAccount(TaskContext context) throws ServerException {
        return submitUnbind(context);
    }

    protected Void submitUnbind(TaskContext context) throws ServerException {
        ServerClient<Void> client = new ServerClient<Void>(activity, userName, sessionId);
        // Unlike the exit and sign-out requests, no uid is sent; the account's token comes before
        // the caller's.
        client.request(new UnbindRequest(userName, context.getDeviceInfo().deviceId, account.token, token));
        return null;
    }
}
