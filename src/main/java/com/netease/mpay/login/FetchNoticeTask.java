/*
 * Background task that sends an external query with a mobile number, a code and a token and
 * returns the parsed PayStatus to the caller's callback. Like FetchInfoTask, it is marked silent
 * and is not started by its constructor.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.QueryExternalRequest;
import com.netease.mpay.server.response.PayStatus;

public class FetchNoticeTask extends BaseTask<PayStatus>{

    private String mobile;
    private String code;
    private String token;

    public FetchNoticeTask(Activity activity, String gameId, String channel, String mobile, String code, String token, RequestCallback<PayStatus> callback) {
        super(activity, gameId, channel,  callback);
        // Silent mode is set before the fields below, so it applies to any later run.
        super.setSilent();

        this.mobile = mobile;
        this.code =  code;
        this.token = token;

    }

    @Override
    protected PayStatus runInBackground(ExecContext context) throws ServerException {
        return fetch(context);
    }

    protected PayStatus fetch(ExecContext ectx) throws ServerException {
        // Each fetch builds its own ServerClient for this game and channel, and the request
        // carries the game id along with the three stored values.
        return new ServerClient<PayStatus>(activity, gameId, channelId).execute(
                new QueryExternalRequest(gameId, mobile, code, token));
    }

}
