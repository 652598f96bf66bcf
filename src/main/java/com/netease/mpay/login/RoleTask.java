/*
 * Sends one RoleRequest in the background, after the constructor has stored the user name and
 * password and called pauseTask, and returns the H5PayParams reply unchanged to the callback.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.RoleRequest;
import com.netease.mpay.server.response.H5PayParams;

public class RoleTask extends BaseTask {
    private String userName;
    private String password;

    public RoleTask(Activity activity, String context, String commitId, String userName, String password, RequestCallback<H5PayParams> callback) {
        super(activity, context, commitId, callback);
        this.userName = userName;
        this.password = password;
        super.pauseTask();
    }

    protected H5PayParams fetchRole(BaseTask<H5PayParams>.RunContext context) throws ServerException {
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        // The user id from the run context goes with the stored strings; a ServerException from
        // execute is not caught here.
        H5PayParams response = (H5PayParams)client.execute(new RoleRequest(this.config, context.getUser().userId, this.userName, this.password));
        return response;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchRole(context);
    }
}
