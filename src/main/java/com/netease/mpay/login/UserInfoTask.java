/*
 * Builds an AlipayOrderResponse from the current account's session id without sending any request,
 * and starts itself from the constructor.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.config.PayConfig;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.AlipayOrderResponse;

public class UserInfoTask extends BaseTask<AlipayOrderResponse> {

    public UserInfoTask(Activity context,
                        String productId,
                        String clientId,
                        RequestCallback<AlipayOrderResponse> callback) {
        super(context, productId, clientId, callback);
        super.initialize();
        super.execute();
    }

    /**
     * No network call is made; the result depends only on the PayConfig that the task context
     * returns as the current account.
     */
    protected AlipayOrderResponse execute(TaskContext ctx) throws ServerException {
        PayConfig account = ctx.getAccount();
        return new AlipayOrderResponse(account.sessionId);
    }

    @Override
    protected Object runInBackground(TaskContext taskContext)
            throws ServerException {
        return execute(taskContext);
    }
}
