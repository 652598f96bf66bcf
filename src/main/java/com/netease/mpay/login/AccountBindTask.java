/*
 * Sends one bind request built from the game name and two account strings on a background task and
 * hands the parsed AlipayOrderResponse to the caller's callback. The constructor stores the
 * strings and calls showLoading. runInBackground then delegates to requestBind, which builds a
 * fresh ServerClient on every call.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.AlipayOrderRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;

public class AccountBindTask extends BaseTask<AlipayOrderResponse> {

    private String accountName;
    private String accountCode;

    public AccountBindTask(Activity activity, String userName, String sessionId,
            String accountName, String accountCode, RequestCallback<AlipayOrderResponse> callback) {
        super(activity, userName, sessionId, callback);
        this.accountName = accountName;
        this.accountCode = accountCode;
        super.showLoading();

    }

    /**
     * Any ServerException from the client is not caught here and passes straight out through
     * runInBackground.
     */
    protected AlipayOrderResponse requestBind(TaskContext context) throws ServerException {
        ServerClient<AlipayOrderResponse> client = new ServerClient<AlipayOrderResponse>(activity, userName, sessionId);
        // The request carries the game (userName), the order id (accountName, also its path part)
        // and the user's token (accountCode).
        AlipayOrderRequest request = new AlipayOrderRequest(userName, accountName, accountCode, accountName);
        return client.request(request);
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        return requestBind(context);
    }
}
