/*
 * Sends a share-login request on a background run, carrying the session id and device id from the
 * task context, the device model, and the app id, game id, extra and channel given to the
 * constructor. The task starts from the constructor and yields no result value. Server failures
 * surface as ServerException.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ShareLoginRequest;

public class ShareLoginTask extends BaseTask<Void> {
    private String appId;
    private String gameId;
    private String channel;
    private String extra;

    public ShareLoginTask(Activity context,
                          String productId,
                          String clientId,
                          String appId,
                          String gameId,
                          String channel,
                          String extra,
                          RequestCallback<Void> callback) {
        super(context, productId, clientId, callback);
        this.appId = appId;
        this.gameId = gameId;
        this.channel = channel;
        this.extra = extra;

        // The task is started inside the constructor, so the fields above must already be assigned
        // when this runs.
        super.execute();
        super.initialize();
    }

    @Override
    protected Object runInBackground(TaskContext ctx) throws ServerException {
        return requestLogin(ctx);
    }

    /**
     * The server response is discarded and null returned, so callers learn only success or
     * failure.
     */
    protected Void requestLogin(TaskContext ctx) throws ServerException {
        ServerClient client = new ServerClient(context, productId, clientKey);
        client.send(new ShareLoginRequest(productId,
                ctx.getSession().sessionId,
                ctx.getDeviceInfo().deviceId,
                android.os.Build.MODEL,
            appId, gameId, extra, channel));
        return null;
    }
}
