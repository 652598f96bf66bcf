/*
 * Looks up the stored account by accountKey in the background and posts its device id, uid and
 * token to the user-centre entries endpoint. The JSON entries array becomes an ItemListResponse of
 * keys for the callback. A missing account fails before any network call.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.ItemList;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.server.response.ItemListResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks which user-centre entries the server offers the account (its session checked on the way).
 */
public class AccountCheckTask extends BaseTask<ItemListResponse> {

    public AccountCheckTask(Activity activity, String gameId, String accountKey, RequestCallback<ItemListResponse> callback) {
        super(activity, gameId, accountKey, callback);
    }

    @Override
    protected Object runInBackground(final TaskContext context) throws ServerException {
        final AccountInfo account = context.accountManager.getAccountStore().findAccount(accountKey);
        // With no stored account for the key, the session can't be checked, so the task fails with
        // the login-expired message instead of sending a request without a token.
        if (account == null) {
            throw new ServerException.ParamException(activity.getString(com.netease.mpay.R.string.netease_mpay__err_login_expired_and_login_again));
        }
        return new ServerClient<ItemListResponse>(activity, gameId, accountKey).send(new ApiRequest<ItemListResponse>(0, "/api/users/uc_entries") {
            @Override
            public ArrayList<KeyValue> buildParams(Context c) {
                ArrayList<KeyValue> params = new ArrayList<KeyValue>();
                params.add(new StringParam("device_id", context.user.deviceId));
                params.add(new StringParam("user_id", account.uid));
                params.add(new StringParam("token", account.token));
                return params;
            }

            @Override
            protected Object parseResult(Context c, JSONObject json) throws JSONException {
                ItemListResponse r = new ItemListResponse();
                // getJSONArray throws when entries is absent, so a reply without it fails parsing;
                // an empty array gives an empty list.
                JSONArray entries = json.getJSONArray("entries");
                for (int i = 0; i < entries.length(); i++) {
                    // Each entry must be an object with a string key, otherwise JSONException
                    // aborts the whole parse. Keys are kept in server order.
                    r.itemList.items.add(new ItemList.ListItem(entries.getJSONObject(i).getString("key")));
                }
                return r;
            }
        });
    }
}
