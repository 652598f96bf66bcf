/*
 * Requests a session in the background. The constructor stores the user name and password, then
 * calls init and after that pauseTask. runInBackground sends a SessionRequest with the user id and
 * the two strings, and returns the AlipayOrderResponse reply unchanged.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.SessionRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;

public class SessionTask extends BaseTask {
    private String userName;
    private String password;

    public SessionTask(Activity activity, String context, String commitId, String userName, String password, RequestCallback callback) {
        super(activity, context, commitId, callback);
        this.userName = userName;
        this.password = password;
        super.init();
        super.pauseTask();
    }

    protected AlipayOrderResponse fetchSession(BaseTask<AlipayOrderResponse>.RunContext context) throws ServerException {
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        // Unlike most requests in these tasks, SessionRequest is built without config.
        AlipayOrderResponse response = (AlipayOrderResponse)client.execute(new SessionRequest(context.getUser().userId, this.userName, this.password));
        return response;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchSession(context);
    }
}
