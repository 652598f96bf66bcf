/*
 * Submits a user's content to the server. The constructor stores the user name, password, type,
 * content and remark, then calls pauseTask. runInBackground sends a SubmitRequest with the device
 * id and these values. The reply is thrown away and null is returned, so the callback only ever
 * gets null on success.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.SubmitRequest;

public class SubmitTask extends BaseTask {
    String userName;
    String password;
    int type;
    String content;
    String remark;

    public SubmitTask(Activity activity, String context, String commitId, String userName, String password,
                      int type, String content, String remark, RequestCallback<Void> callback) {
        // The base constructor gets a null callback; the real one is assigned to the inherited
        // field two steps below.
        super(activity, context, commitId, null);
        this.userName = userName;
        this.password = password;
        this.type = type;
        this.content = content;
        this.remark = remark;
        this.callback =callback;
        super.pauseTask();
    }

    /**
     * Success means only that execute did not throw; nothing from the reply is kept.
     */
    protected Void submit(BaseTask<Void>.RunContext context) throws ServerException {
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        client.execute(new SubmitRequest(this.config, context.getUser().deviceId, this.userName, this.password, this.type, this.content, this.remark));
        return null;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return submit(context);
    }
}
