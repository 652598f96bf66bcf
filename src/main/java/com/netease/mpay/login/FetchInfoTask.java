/*
 * Background task that queries QR code status for a user id and token in the current game and
 * returns a QrLoginStatus to the caller's callback. It is marked silent, and its constructor does
 * not call execute, unlike the tasks that start themselves.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.QrcodeQueryRequest;
import com.netease.mpay.server.response.QrLoginStatus;

public class FetchInfoTask extends BaseTask<QrLoginStatus>{

    private String userId;
    private String token;

    public FetchInfoTask(Activity activity, String gameId, String channel, String userId, String token, RequestCallback<QrLoginStatus> callback) {
        super(activity, gameId, channel,  callback);
        // Silent mode is set in the constructor, before the task can run.
        super.setSilent();

        this.userId = userId;
        this.token =  token;

    }

    @Override
    protected QrLoginStatus runInBackground(ExecContext context) throws ServerException {
        return fetch(context);
    }

    protected QrLoginStatus fetch(ExecContext ectx) throws ServerException {

        // A new ServerClient is built for this game and channel on each fetch, and its parsed
        // reply is the task result.
        return new ServerClient<QrLoginStatus>(activity, gameId, channelId).execute(
                new QrcodeQueryRequest(gameId, userId, token));
    }

}
