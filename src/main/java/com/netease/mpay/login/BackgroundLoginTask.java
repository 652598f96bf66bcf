package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * A login with account name and password handed over by another app (MPayBridge), with no screen:
 * the account is stored like any login; interactive decides whether it becomes the last-used one.
 */
public class BackgroundLoginTask extends BaseLoginTask {
    private final String accountName;
    private final String password;
    private final String sessionToken;
    private final String deviceId;
    private final String clientType;
    private final boolean interactive;

    public BackgroundLoginTask(Activity activity, String gameId, String accountKey, LoginOptions options,
                               String accountName, String password, String sessionToken, String deviceId,
                               String clientType, boolean interactive, LoginCallback callback) {
        // started by the caller (execute), once the fields below are set
        super(activity, gameId, accountKey, options, false, callback);
        this.accountName = accountName;
        this.password = password;
        this.sessionToken = sessionToken;
        this.deviceId = deviceId;
        this.clientType = clientType;
        this.interactive = interactive;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) {
        return new PasswordRequest();
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        saveLoginResult(context, response, new AccountRules.AccountBindInfo(response, true), interactive);
    }

    /** POST /api/users/login: username, password, device_id[, session_token, client_type]. */
    private class PasswordRequest extends BindableRequest {
        PasswordRequest() {
            super(1, "/api/users/login");
        }

        @Override
        public ArrayList<KeyValue> buildParams(Context context) {
            ArrayList<KeyValue> list = super.buildParams(context);
            list.add(new StringParam("username", accountName));
            list.add(new StringParam("password", password));
            list.add(new StringParam("device_id", deviceId));
            if (sessionToken != null) {
                list.add(new StringParam("session_token", sessionToken));
            }
            if (clientType != null) {
                list.add(new StringParam("client_type", clientType));
            }
            return list;
        }
    }
}
