/*
 * Posts an e-card deposit for the game. The constructor stores the card, the token and an optional
 * order and sets up the task's loading state. runInBackground sends a DepositRequest carrying the
 * context user's device id, and the inner request builds the form and maps the JSON reply into an
 * EcardDepositResponse for the callback.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.server.response.EcardDepositResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Hands an e-card (number and password) in for the user: its value goes to the account's balance
 * and, for an order, the order is paid from that balance.
 */
public class ECardPayTask extends BaseTask {
    private final String token;
    private final String cardNumber;
    private final String cardPassword;
    private final int refer;
    private final String orderId;

    public ECardPayTask(Activity activity, String gameId, String key, String token, String cardNumber,
                        String cardPassword, int refer, String orderId, RequestCallback<EcardDepositResponse> callback) {
        super(activity, gameId, key, callback);
        this.token = token;
        this.cardNumber = cardNumber;
        this.cardPassword = cardPassword;
        this.refer = refer;
        this.orderId = orderId;
        showLoading();
        pauseTask();
    }

    @Override
    protected Object runInBackground(RequestContext context) throws ServerException {
        return new ServerClient<EcardDepositResponse>(this.context, gameId, channelId)
                .send(new DepositRequest(gameId, context.getUser().deviceId));
    }

    private class DepositRequest extends ApiRequest<EcardDepositResponse> {
        private final String deviceId;

        DepositRequest(String gameId, String deviceId) {
            // The game id is part of the path, e.g. game g1 posts to /games/g1/ecard/deposit.
            super(1, "/games/" + gameId + "/ecard/deposit");
            this.deviceId = deviceId;
        }

        @Override
        public ArrayList<KeyValue> buildParams(Context context) {
            ArrayList<KeyValue> params = new ArrayList<KeyValue>();
            params.add(new StringParam("device_id", deviceId));
            // The token is the one handed to the constructor, not one read from the account store.
            params.add(new StringParam("token", token));
            params.add(new StringParam("card_number", cardNumber));
            params.add(new StringParam("card_password", cardPassword));
            // refer travels as its decimal text, e.g. 2 becomes "2".
            params.add(new StringParam("refer", String.valueOf(refer)));
            // Without an order id the parameter is left out entirely, which is how a plain top-up
            // differs from paying an order.
            if (orderId != null) {
                params.add(new StringParam("order_id", orderId));
            }
            return params;
        }

        @Override
        protected Object parseResult(Context context, JSONObject json) {
            EcardDepositResponse r = new EcardDepositResponse();
            // Missing fields don't fail the parse: success falls back to false.
            r.success = json.optBoolean("success");
            r.transactionId = optString(json, "transaction_id");
            // A missing balance falls back to -1, so -1 means the server sent no balance.
            r.balance = json.optInt("balance", -1);
            return r;
        }
    }
}
