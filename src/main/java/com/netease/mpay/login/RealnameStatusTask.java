/*
 * Queries the balance endpoint with the device id and the current account's uid and token, and
 * maps the reply into a BalanceResponse. The scope only chooses between a loading indicator and
 * silent mode; the request and parsing are the same for all three scopes.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.server.response.BalanceResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

/**
 * Asks the signed-in account's balance and real-name state (adult, guest, age). In the foreground
 * a loading dialog shows while it runs.
 */
public class RealnameStatusTask extends BaseTask {

    /**
     * Only USER_BALANCE_IN_FOREGROUND shows loading; the two background scopes behave alike here.
     */
    public enum BalanceScope {
        USER_BALANCE_IN_FOREGROUND,
        USER_BALANCE_IN_BACKGROUND,
        REALNAME_STATUS_IN_BACKGROUND
    }

    /**
     * Narrows RequestCallback to BalanceResponse, so callers pass one typed listener.
     */
    public interface RealnameListener extends RequestCallback<BalanceResponse> {
    }

    public RealnameStatusTask(Activity activity, String gameId, String key, BalanceScope scope, RealnameListener listener) {
        super(activity, gameId, key, listener);
        if (BalanceScope.USER_BALANCE_IN_FOREGROUND == scope) {
            showLoading();
        } else {
            setSilent();
        }
        pauseTask();
    }

    @Override
    protected Object runInBackground(RequestContext context) throws ServerException {
        AccountInfo current = context.accountManager.getAccounts().getCurrent();
        final String deviceId = context.getUser().deviceId;
        // With no current account, uid and token are empty strings and the request is still sent.
        final String uid = current != null ? current.uid : "";
        final String token = current != null ? current.token : "";
        return new ServerClient<BalanceResponse>(this.context, gameId, channelId).send(new ApiRequest<BalanceResponse>(0, "/api/users/balance") {
            @Override
            public ArrayList<KeyValue> buildParams(Context context) {
                ArrayList<KeyValue> params = new ArrayList<KeyValue>();
                params.add(new StringParam("device_id", deviceId));
                params.add(new StringParam("user_id", uid));
                params.add(new StringParam("token", token));
                return params;
            }

            @Override
            protected Object parseResult(Context context, JSONObject json) {
                BalanceResponse r = new BalanceResponse();
                // has() separates a missing key from a zero or false value: a reply without age
                // leaves age null, while "age": 0 gives 0. A value that can't be read as a number
                // gives 0, and one that can't be read as a boolean gives false.
                r.balance = json.has("balance") ? json.optInt("balance") : null;
                r.isAdult = json.has("is_adult") ? json.optBoolean("is_adult") : null;
                r.isGuest = json.has("is_guest") ? json.optBoolean("is_guest") : null;
                r.age = json.has("age") ? json.optInt("age") : null;
                return r;
            }
        });
    }
}
