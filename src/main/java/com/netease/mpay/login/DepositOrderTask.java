/*
 * Creates a deposit order on the server. The constructor stores the user name, password, pay type
 * and extra text, then calls pauseTask. runInBackground sends a DepositOrderRequest with the user
 * id and these values, and passes the resulting DepositOrder to the callback unchanged.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.DepositOrderRequest;
import com.netease.mpay.server.response.DepositOrder;

public class DepositOrderTask extends BaseTask {
    private String userName;
    private String password;
    private int payType;
    private String extra;

    public DepositOrderTask(Activity activity, String context, String commitId, String userName, String password,
                            int payType, String extra, RequestCallback<DepositOrder> callback) {
        super(activity, context, commitId, callback);
        this.userName = userName;
        this.password = password;
        this.payType = payType;
        // A null extra is replaced by an empty string, so the request is never built with null
        // here.
        this.extra = extra == null ? "" : extra;
        super.pauseTask();
    }

    /**
     * Any ServerException from the request leaves through runInBackground; nothing here catches
     * it.
     */
    protected DepositOrder fetchDepositOrder(BaseTask<DepositOrder>.RunContext context) throws ServerException {
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        DepositOrder response = (DepositOrder)client.execute(new DepositOrderRequest(this.config, context.getUser().userId, this.userName, this.password, this.payType, this.extra));
        return response;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchDepositOrder(context);
    }
}
