/*
 * Wraps the current account's session token in an AlipayOrderResponse, the result type both this
 * task and its RequestCallback are declared with.
 */
package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.config.PayConfig;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.AlipayOrderResponse;

/**
 * Gets the access token the companion app login is opened with: the current account's session
 * token. Without a current account the token is empty, which the caller reports as unavailable.
 */
public class DaShenAuthTask extends BaseTask<AlipayOrderResponse> {

    public DaShenAuthTask(Activity activity, String gameId, RequestCallback<AlipayOrderResponse> callback) {
        super(activity, gameId, gameId, callback);
    }

    @Override
    protected Object runInBackground(TaskContext taskContext) throws ServerException {
        // getAccount may give null; a response with a null token is then still returned rather
        // than an error thrown.
        PayConfig account = taskContext.getAccount();
        return new AlipayOrderResponse(account == null ? null : account.sessionToken);
    }
}
