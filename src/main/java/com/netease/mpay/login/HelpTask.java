/*
 * Runs a PaymentHelpRequest for the game through ServerClient in the background and passes one
 * string from the reply to the callback, with a loading indicator set up at construction.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.PaymentHelpRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;

/**
 * Fetches the game's payment help text (lines separated by "\n").
 */
public class HelpTask extends BaseTask<String> {

    public HelpTask(Activity activity, String gameId, String userType, RequestCallback<String> callback) {
        super(activity, gameId, userType, callback);
        super.showLoading();
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        AlipayOrderResponse response = new ServerClient<AlipayOrderResponse>(activity, gameId, sessionId)
                .send(new PaymentHelpRequest(gameId));
        // The help text is read from the response's token field, and that string is what the
        // callback receives.
        return response.token;
    }
}
