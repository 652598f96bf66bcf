/*
 * Fetches the mobile numbers linked to an e-mail address and turns the JSON answer into an
 * EmailRelatedMobileResponse. The request is a GET sent through ServerClient, which adds the
 * common parameters and may retry once. parseResult copies the queried e-mail into the response
 * and adds one EmailRelatedMobile for each entry of the mobiles array.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.server.response.urslogin.EmailRelatedMobile;
import com.netease.mpay.server.response.urslogin.EmailRelatedMobileResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The mobile numbers bound to an e-mail account, for a login by SMS code (GET
 * /api/users/login/urs/mobiles): each as the account it is bound to and its number as shown
 * (masked). Started by the caller.
 */
public class UrsBindPhoneRequest extends BaseTask<EmailRelatedMobileResponse> {
    private final String email;

    public UrsBindPhoneRequest(Activity activity, String gameId, String key, String email,
                               RequestCallback<EmailRelatedMobileResponse> callback) {
        super(activity, gameId, key, callback);
        this.email = email;
        // The loading dialog is always requested for this task.
        showLoading();
    }

    @Override
    protected Object runInBackground(final TaskContext context) throws ServerException {
        return new ServerClient<EmailRelatedMobileResponse>(activity, gameId, accountKey).send(
                new ApiRequest<EmailRelatedMobileResponse>(ApiRequest.GET, "/api/users/login/urs/mobiles") {
                    @Override
                    public ArrayList<KeyValue> buildParams(Context ctx) {
                        // Starts from a fresh list: only device_id and email are sent, plus
                        // whatever ServerClient merges in.
                        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
                        params.add(new StringParam("device_id", context.user.deviceId));
                        params.add(new StringParam("email", email));
                        return params;
                    }

                    @Override
                    protected Object parseResult(Context ctx, JSONObject json) throws JSONException {
                        EmailRelatedMobileResponse response = new EmailRelatedMobileResponse();
                        // This is the e-mail that was asked for, not a value read from the answer.
                        response.email = email;
                        JSONArray mobiles = optJsonArray(json, "mobiles");
                        // A missing mobiles key leaves the list empty instead of failing.
                        for (int i = 0; mobiles != null && i < mobiles.length(); i++) {
                            // An entry that is not a JSON object throws JSONException, which fails
                            // the whole parse.
                            JSONObject m = mobiles.getJSONObject(i);
                            // Each entry gives the e-mail first, then the mobile as the server
                            // sent it.
                            response.mobiles.add(new EmailRelatedMobile(getString(m, "email"), getString(m, "mobile")));
                        }
                        return response;
                    }
                });
    }
}
