/*
 * Sends a web login for a QR code id and a third-party token and passes the InitPayResponse to the
 * callback through BaseTask. The constructor stores both values, starts the task and then shows
 * the loading indicator, so constructing the object performs the request.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.WebLoginRequest;
import com.netease.mpay.server.response.InitPayResponse;

public class WebLoginTask extends BaseTask {
    private String qrcodeId;
    private String thirdToken;

    public WebLoginTask(Activity activity, String appKey, String qrcodeId, String thirdToken,
                        RequestCallback<InitPayResponse> requestCallback) {
        super(activity, appKey, "webLogin", requestCallback);
        this.qrcodeId = qrcodeId;
        this.thirdToken = thirdToken;

        // Both fields are set before execute(), so the background step reads them.
        super.execute();
        super.showLoading();
    }

    @Override
    protected Object runInBackground(BaseTask.RequestContext requestContext) throws ServerException {
        return fetchWebLogin(requestContext);
    }

    protected InitPayResponse fetchWebLogin(BaseTask<InitPayResponse>.RequestContext ctx)
            throws ServerException {
        // A ServerException from send leaves runInBackground unchanged.
        return new ServerClient<InitPayResponse>(serverUrl, context, appKey).send(new WebLoginRequest(qrcodeId,
                thirdToken));
    }
}
