/*
 * Fetches an AlipayOrderResponse for the task context's current account by sending an
 * AlipayOrderRequest through ServerClient when the task runs. startTask and refresh both start the
 * task and return this task.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.AlipayOrderRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;

public class AccountInfoTask extends BaseTask<AlipayOrderResponse> {

    public AccountInfoTask(Activity context,
                           String productId,
                           String clientId,
                           RequestCallback<AlipayOrderResponse> callback) {
        super(context, productId, clientId, callback);
        super.initialize();
    }

    public AccountInfoTask refresh() {
        super.startTask();
        return this;
    }

    /**
     * Builds a new ServerClient per run, so each refresh sends a fresh request, and any
     * ServerException passes up to BaseTask.
     */
    protected AlipayOrderResponse execute(TaskContext ctx) throws ServerException {
        return (AlipayOrderResponse) new ServerClient<AlipayOrderResponse>(context, productId, clientKey).
                send(new AlipayOrderRequest(ctx.getAccount()));
    }

    @Override
    protected Object runInBackground(TaskContext taskContext)
            throws ServerException {
        return execute(taskContext);
    }

    /**
     * Delegates to refresh, which calls super.startTask directly, so the two methods do not
     * recurse into each other.
     */
    @Override
    public BaseTask startTask() {
        return refresh();
    }
}
