/*
 * Sends a SecurityInfoRequest with the device id and the given account's uid and token, and hands
 * the ExtraFlagsResponse to the callback. The loading indicator is set up in the constructor, and
 * retry runs the same task again.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.SecurityInfoRequest;
import com.netease.mpay.server.response.ExtraFlagsResponse;

/**
 * Fetches the security state of an account (ExtraFlagsResponse) with the account's session.
 */
public class SecurityBaseTask extends BaseTask<ExtraFlagsResponse> {
    /**
     * Read in the background, so it must not be null, or account.uid throws there.
     */
    protected final AccountInfo account;

    public SecurityBaseTask(Activity activity, String gameId, String userType, AccountInfo account,
                            RequestCallback<ExtraFlagsResponse> callback) {
        super(activity, gameId, userType, callback);
        this.account = account;
        super.showLoading();
    }

    /** Runs the task (again) after its owner offered a retry. */
    public BaseTask<ExtraFlagsResponse> retry() {
        return execute();
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        // Uses the account passed in rather than the store's current one, so the task can check an
        // account other than the signed-in one.
        return new ServerClient<ExtraFlagsResponse>(activity, gameId, sessionId)
                .send(new SecurityInfoRequest(context.getDeviceInfo().deviceId, account.uid, account.token));
    }
}
