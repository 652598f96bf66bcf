/*
 * Polls the current account's contract signs once. runInBackground sends an OrderSignsRequest
 * built from the device session's token and the uid and token that SignTaskBase read at
 * construction, and the OrderSigns answer reaches the callback as the success data.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.OrderSignsRequest;
import com.netease.mpay.server.response.OrderSigns;

/**
 * Asks the account's signed contracts once (a poll of a sign's result); started by the caller.
 */
public class SignRequest extends SignTaskBase {

    public SignRequest(Activity activity, String gameId, String key, boolean showLoading, RequestCallback<OrderSigns> callback) {
        super(activity, gameId, key, callback);
        if (showLoading) {
            showLoading();
        } else {
            setSilent();
        }
    }

    @Override
    protected Object runInBackground(RequestContext ctx) throws ServerException {
        // serverUrl is always null in BaseTask, so ServerClient uses ServerUrls.getMpayUrl();
        // appKey holds the game id.
        return new ServerClient<OrderSigns>(serverUrl, context, appKey).send(
                new OrderSignsRequest(ctx.get().sessionToken, request.productCode, request.orderNo));
    }
}
