/*
 * Fetches pay data for a user. The constructor stores the user name and password, then calls
 * pauseTask. runInBackground sends a WeixinPayRequest with the user id, these two values and an
 * app-installed flag, and returns the PayResponse unchanged.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.AuthCompatUtils;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.WeixinPayRequest;
import com.netease.mpay.server.response.PayResponse;

public class ListTask extends BaseTask {
    private String userName;
    private String password;

    public ListTask(Activity activity, String context, String commitId, String userName, String password, RequestCallback<PayResponse> callback) {
        super(activity, context, commitId, callback);
        this.userName = userName;
        this.password = password;
        super.pauseTask();
    }

    protected PayResponse fetchList(BaseTask<PayResponse>.RunContext context) throws ServerException {
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        // The installed flag comes from AuthCompatUtils.isWeixinInstalled at the moment the
        // background step runs, not when the task is built.
        PayResponse response = (PayResponse)client.execute(new WeixinPayRequest(this.config, context.getUser().userId, this.userName, this.password, AuthCompatUtils.isWeixinInstalled(this.context)));
        return response;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchList(context);
    }
}
