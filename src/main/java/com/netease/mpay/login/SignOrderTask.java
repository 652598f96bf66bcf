/*
 * Prepares signing an order. It fetches the order signs and the sign methods when the caller did
 * not supply them, then always initialises the order with the channel id. The background step
 * fills the fields that onTaskResult reads. onTaskResult swaps in its own callback, so subclasses
 * get the outcome through three abstract hooks: the first sign option when one exists, otherwise
 * the sign methods, and on error whatever sign data was gathered.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.OrderInitRequest;
import com.netease.mpay.server.request.OrderSignsRequest;
import com.netease.mpay.server.request.SignMethodsRequest;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.OrderSigns;
import com.netease.mpay.server.response.SignMethods;

public abstract class SignOrderTask extends SignTaskBase {

    private OrderSigns signInfo;
    private SignMethods signMethods;
    private String channelId;
    private OrderInit orderInit;

    public SignOrderTask(Activity activity, String appKey, String appSecret, String channelId, OrderSigns signInfo,
                         SignMethods signMethods) {
        // No callback is passed, so results reach subclasses only through the abstract hooks.
        super(activity, appKey, appSecret, null);
        this.channelId = channelId;
        this.signInfo = signInfo;
        this.signMethods = signMethods;
        orderInit = null;
        execute();
    }

    @Override
    protected Object runInBackground(BaseTask.RequestContext ctx) throws ServerException {
        return fetchSignData(ctx);
    }

    @Override
    protected void onTaskResult(TaskResult.Result outcome, RequestCallback callback) {
        // The callback argument is not used. This wrapper routes the outcome to the hooks instead.
        super.onTaskResult(outcome, new RequestCallback<Void>() {

            @Override
            public void onError(RequestCallback.ErrorCode2 errorCode, String error) {
                SignOrderTask.this.onSignInfo(signInfo, signMethods, errorCode, error);
            }

            @Override
            public void onSuccess(Void result) {
                // A non-empty option list takes precedence over methods. With no options and no
                // methods, no hook is called on success.
                if (signInfo != null && signInfo.signOptions != null && signInfo.signOptions.size() > 0) {
                    SignOrderTask.this.onSignItem(signInfo.signOptions.get(0), orderInit);
                } else if (signMethods != null) {
                    SignOrderTask.this.onSignMethods(signMethods, orderInit);
                }
            }
        });
    }

    public abstract void onSignMethods(SignMethods signMethods, OrderInit orderInit);

    public abstract void onSignItem(OrderSigns.SignOption signInfo, OrderInit orderInit);

    public abstract void onSignInfo(OrderSigns signInfo, SignMethods signMethods, RequestCallback.ErrorCode2 errorCode, String error);

    /**
     * signMethods is requested only when none was supplied and the option list is empty; for
     * example, a supplied OrderSigns with two options skips that request. The order-init request
     * runs every time. The method returns null because its results are kept in the fields.
     */
    protected Void fetchSignData(BaseTask<Void>.RequestContext ctx) throws ServerException {
        if (signInfo == null) {
            signInfo = new ServerClient<OrderSigns>(serverUrl, context, appKey).send(new OrderSignsRequest(ctx.get().sessionToken, request.productCode, request.orderNo));
        }

        if (signMethods == null) {
            if (signInfo.signOptions == null || signInfo.signOptions.size() < 1) {
                signMethods = new ServerClient<SignMethods>(serverUrl, context, appKey).send(new SignMethodsRequest(ctx.get().sessionToken, request.orderNo));
            }
        }

        orderInit = new ServerClient<OrderInit>(serverUrl, context, appKey).send(new OrderInitRequest(context,
                ctx.get().sessionToken, request.orderNo, channelId, true));
        return null;
    }
}
