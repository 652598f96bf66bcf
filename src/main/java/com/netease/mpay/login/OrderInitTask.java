/*
 * Fetches order-initialisation data for a login name and password and passes it to the
 * RequestCallback through BaseTask. The constructor starts the task itself, enabling the cache
 * first when isCacheOnly is set, so constructing the object is enough. The background step sends
 * one OrderInitRequest with the session token taken from the request context.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.OrderInitRequest;
import com.netease.mpay.server.response.OrderInit;

public class OrderInitTask extends BaseTask {
    private String loginName;
    private String loginPassword;

    public OrderInitTask(Activity activity, String apiProtocol, String domainName, String loginName,
                         String loginPassword, RequestCallback<OrderInit> requestCallback, boolean isCacheOnly) {
        super(activity, apiProtocol, domainName, requestCallback);
        this.loginName = loginName;
        this.loginPassword = loginPassword;

        // execute() is called only after both fields are assigned, so the background step sees
        // them.
        if (isCacheOnly) {
            super.enableCache().execute();
        } else {
            super.execute();
        }
    }

    @Override
    protected Object runInBackground(BaseTask.RequestContext requestContext) throws ServerException {
        return fetchOrderInit(requestContext);
    }

    /**
     * A ServerException from send leaves runInBackground unchanged.
     */
    protected OrderInit fetchOrderInit(BaseTask<OrderInit>.RequestContext ctx) throws ServerException {
        return new ServerClient<OrderInit>(serverUrl, context, appKey).send(new OrderInitRequest(context,
                ctx.get().sessionToken, loginName, loginPassword, false));
    }
}
