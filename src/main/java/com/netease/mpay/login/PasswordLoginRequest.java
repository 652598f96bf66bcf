/*
 * Builds the login request and stores its result. createRequest checks the credentials and returns
 * a BindableRequest for the login endpoint, whose parameters add name, password and device.
 * onResponse passes the answer to saveLoginResult. The package-level fields let
 * BackgroundLoginTask set device id, session token, client type and interactive after construction
 * and before the request is built.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * Logs in with a URS (e-mail) account name and password from the login screen; with guestBind the
 * current guest account is bound to it. The account becomes the last-used one. A login handed over
 * by another app (BackgroundLoginTask) names its device and may add its session token and client type.
 */
public class PasswordLoginRequest extends BaseLoginTask {
    private final String accountName;
    private final String password;
    /**
     * Null means the device id of the task context is used.
     */
    String deviceId;
    String sessionToken;
    String clientType;
    /**
     * Passed to saveLoginResult as its last argument. Screen logins keep true; BackgroundLoginTask
     * sets it from its caller.
     */
    boolean interactive = true;

    public PasswordLoginRequest(Activity activity, String gameId, String accountKey, boolean guestBind,
                                String accountName, String password, LoginCallback callback) {
        // The options carry only guestBind, with null as their first argument, and screen logins
        // start with autoRootTask true.
        this(activity, gameId, accountKey, new LoginOptions(null, guestBind), true, accountName, password, callback);
    }

    PasswordLoginRequest(Activity activity, String gameId, String accountKey, LoginOptions options, boolean autoRootTask,
                         String accountName, String password, LoginCallback callback) {
        super(activity, gameId, accountKey, options, autoRootTask, callback);
        this.accountName = accountName;
        this.password = password;
    }

    @Override
    protected BindableRequest createRequest(final TaskContext context) throws ServerException {
        // An empty name or password fails before any network call, with the generic login-failed
        // message rather than a message about one field.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password)) {
            throw new ServerException.ParamException(activity.getString(R.string.netease_mpay__login_failed));
        }
        return new BindableRequest(1, "/api/users/login") {
            @Override
            public ArrayList<KeyValue> buildParams(Context c) {
                // Starts from BindableRequest's own parameters and appends to them.
                ArrayList<KeyValue> list = super.buildParams(c);
                list.add(new StringParam("username", accountName));
                list.add(new StringParam("password", password));
                // The device id set by BackgroundLoginTask wins over the context's.
                list.add(new StringParam("device_id", deviceId != null ? deviceId : context.user.deviceId));
                // Optional values are left out when null rather than sent empty.
                if (sessionToken != null) {
                    list.add(new StringParam("session_token", sessionToken));
                }
                if (clientType != null) {
                    list.add(new StringParam("client_type", clientType));
                }
                return list;
            }
        };
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        // interactive is read here, after the request has finished, so any value set before the
        // response arrives counts.
        saveLoginResult(context, response, new AccountRules.AccountBindInfo(response, true), interactive);
    }
}
