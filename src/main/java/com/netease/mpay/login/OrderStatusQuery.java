/*
 * Polls one order. The constructor picks a visible or silent loading mode, and requestBalance may
 * be chained before the task starts. runInBackground sends an OrderStatusRequest with the current
 * account's token and extends both its parameters and its parsing. The callback gets the
 * ResponseStatus that OrderStatusRequest parses, with the balance added when present.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.OrderStatusRequest;
import com.netease.mpay.server.response.ResponseStatus;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Asks the state of an order for the signed-in account: code 4 paid, 0 failed (detail = reason),
 * anything else still pending. With requestBalance the account's balance after a deposit comes
 * back as subCode.
 */
public class OrderStatusQuery extends BaseTask {
    private final String orderId;
    /**
     * Not final, so requestBalance can set it after construction. It must be set before the
     * request's parameters are built, since buildParams reads it then.
     */
    private boolean withBalance;

    public OrderStatusQuery(Activity activity, String gameId, String key, String orderId, boolean showLoading,
                            RequestCallback<ResponseStatus> callback) {
        super(activity, gameId, key, callback);
        this.orderId = orderId;
        if (showLoading) {
            showLoading();
        } else {
            setSilent();
        }
        pauseTask();
    }

    public OrderStatusQuery requestBalance() {
        withBalance = true;
        return this;
    }

    @Override
    protected Object runInBackground(RequestContext context) throws ServerException {
        AccountInfo current = context.accountManager.getAccounts().getCurrent();
        // With no current account the token is an empty string, and the request still goes out.
        String token = current != null ? current.token : "";
        return new ServerClient<ResponseStatus>(this.context, gameId, channelId).send(
                new OrderStatusRequest(gameId, orderId, token, orderId) {
                    @Override
                    public ArrayList<KeyValue> buildParams(Context context) {
                        ArrayList<KeyValue> params = super.buildParams(context);
                        // with_balance=1 is added only when asked for; otherwise the parameters
                        // are exactly those of OrderStatusRequest.
                        if (withBalance) {
                            params.add(new StringParam("with_balance", "1"));
                        }
                        return params;
                    }

                    @Override
                    protected ResponseStatus parseOrderStatus(Context context, JSONObject json) throws JSONException {
                        ResponseStatus status = super.parseOrderStatus(context, json);
                        // getJSONObject throws when the reply has no order object, which fails the
                        // whole parse even after the super class read the status.
                        JSONObject order = json.getJSONObject("order");
                        if (order.has("balance")) {
                            // A balance of 1200 becomes subCode 1200. Without a balance key,
                            // subCode keeps whatever the super class set.
                            status.subCode = order.getInt("balance");
                        }
                        return status;
                    }
                });
    }
}
