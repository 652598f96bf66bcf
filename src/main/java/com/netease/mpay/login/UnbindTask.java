/*
 * Sends a set-password request built from the device id, account, token and the stored udid, and
 * reports a Void result to the caller's callback. The constructor starts the task itself once the
 * fields are set.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.SetPasswordRequest;

public class UnbindTask extends BaseTask<Void> {

    private String account;
    private String token;

    public UnbindTask(Activity activity, String gameId, String channel, String account, String token, RequestCallback<Void> callback) {
        super(activity, gameId, channel, callback);

        this.account = account;
        this.token = token;
        // Runs last, so account and token are available when the background work starts.
        super.execute();
    }

    @Override
    protected Void runInBackground(ExecContext context) throws ServerException {
        return runRequest(context);
    }

    protected Void runRequest(ExecContext ectx) throws ServerException {
        // The reply content is cast to Void and discarded, so only success or failure reaches the
        // callback.
        return (Void) new ServerClient<>(activity, gameId, channelId).execute(
                new SetPasswordRequest(ectx.getUser().deviceId, account, token, ectx.database.getUdidStore().getUdid(activity)));
    }
}
