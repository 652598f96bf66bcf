/*
 * Sends one exit request for the current account, carrying the device id, the account's uid and
 * token, and the caller-supplied id. The server reply is discarded and null is returned as the
 * Void result, so the callback only learns success or failure.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ExitRequest;

public class ExitTask extends AccountTask {
    /**
     * Passed unchanged as the last field of the exit request.
     */
    int id;

    public ExitTask(Activity activity, String userName, String sessionId, int id, RequestCallback<Void> callback) {
        super(activity, userName, sessionId, callback);
        this.id = id;

        showLoading();
    }

    @Override
    protected Object runForAccount(TaskContext context) throws ServerException {
        return submitExit(context);
    }

    protected Void submitExit(TaskContext context) throws ServerException {
        ServerClient<Void> client = new ServerClient<Void>(activity, userName, sessionId);
        client.request(new ExitRequest(context.getDeviceInfo().deviceId, account.uid, account.token, id));
        return null;
    }
}
