/*
 * Logs a returning device in and saves the result. When the most recent stored account has a user
 * name and password and the saved state holds a user id, createRequest logs in with those
 * credentials; otherwise it asks the token endpoint for the saved uid, or the guest endpoint.
 * createRequest sets userId, accounts and useBindAccount, and onRequestError and onResponse read
 * them later, so it must run first. On some server errors the saved state is cleared and a guest
 * login is sent instead. After a response the result is saved and a missing state timestamp is
 * filled in.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.data.config.AccountState;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.GameLoginRequest;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;
import java.util.Date;

public class LoginTask extends BaseLoginTask {

    /**
     * User id read from the saved state in createRequest. When it is empty, onRequestError does
     * not retry error code 1314 and tokenRequest falls back to the guest endpoint.
     */
    private String userId;

    /**
     * True when createRequest chose the password login. Such a login is not retried on code 1314
     * unless the error is a ParamException.
     */
    private boolean useBindAccount;
    /**
     * Up to two most recent stored accounts. The first is the password-login candidate, and
     * onResponse touches all of them again.
     */
    private ArrayList<AccountInfo> accounts;

    public LoginTask(Activity context, String appKey, String appSecret,
                     LoginCallback listener) {
        super(context, appKey, appSecret, new LoginOptions(), true, listener);
    }

    @Override
    protected BindableRequest createRequest(TaskContext taskContext) throws ServerException {
        userId = taskContext.database.getState().getUserId();

        accounts = taskContext.database.getAccounts().listRecent(2);
        // A null or empty list leaves no candidate, which forces the token or guest path.
        AccountInfo bindAccount = accounts != null && accounts.size() > 0 ? accounts.get(0) : null;

        // All three values must be non-empty. For example, a stored user name and password with no
        // saved user id still goes to tokenRequest, and with that empty id it asks for a guest
        // account.
        useBindAccount = bindAccount != null &&
                !TextUtils.isEmpty(bindAccount.userName) && !TextUtils.isEmpty(bindAccount.password) &&
                !TextUtils.isEmpty(userId);

        if (useBindAccount) {
            // The task is completed with the bound account before the password request is built.
            taskContext.completeTask(bindAccount);
            return new GameLoginRequest(taskContext.user.deviceId, bindAccount.userName, bindAccount.password,
                    null, taskContext.user.deviceId);
        } else {
            return tokenRequest(taskContext, userId);
        }
    }

    /**
     * The stored account (uid) logs in again with its session token; a device with none in use
     * gets a new guest account.
     */
    private BindableRequest tokenRequest(TaskContext taskContext, String uid) {
        // findByUid is skipped for an empty uid, so a null uid, as onRequestError passes, always
        // yields the guest endpoint.
        final AccountInfo account = TextUtils.isEmpty(uid) ? null : taskContext.database.getAccounts().findByUid(uid);
        final boolean stored = account != null && !TextUtils.isEmpty(account.token);
        final String deviceId = taskContext.user.deviceId;
        // The endpoint and the extra parameters are fixed when the request is built. The anonymous
        // class captures stored, account and deviceId.
        return new BindableRequest(1, stored ? "/api/users/login/token" : "/api/users/login/guest") {
            @Override
            public ArrayList<KeyValue> buildParams(Context ctx) {
                ArrayList<KeyValue> list = super.buildParams(ctx);
                // user_id and token are added only for a stored token. device_id is always
                // appended after the base parameters.
                if (stored) {
                    list.add(new StringParam("user_id", account.uid));
                    list.add(new StringParam("token", account.token));
                }
                list.add(new StringParam("device_id", deviceId));
                return list;
            }
        };
    }

    @Override
    protected LoginResponse3 onRequestError(TaskContext taskContext, ServerException e) throws ServerException {
        int code = e.getCode();

        // A retry happens only for code 1315, for any ParamException, or for code 1314 when the
        // token path ran with a non-empty user id. Every other error is rethrown unchanged; for
        // example, a password login failing with 1314 is rethrown.
        if ((useBindAccount || TextUtils.isEmpty(userId) || 1314 != code)
                && 1315 != code && !(e instanceof ServerException.ParamException)) {
            throw e;
        }

        // The saved state is cleared before the retry, so the retry has no stored account and asks
        // for a new guest account.
        taskContext.database.getState().clear();
        // The retry uses a new ServerClient. If the retry fails, its ServerException leaves this
        // method.
        return new ServerClient<LoginResponse3>(serverUrl, context, appKey).send(tokenRequest(taskContext, null));
    }

    @Override
    protected void onResponse(TaskContext taskContext, LoginResponse3 response) {
        // Each recent account gets null passed as its last-login value, keyed by user name, before
        // the new result is saved.
        if (accounts != null && accounts.size() > 0) {
            for (AccountInfo acc : accounts) {
                taskContext.database.getAccounts().updateLastLogin(acc.userName, null);
            }
        }
        saveLoginResult(taskContext, response, new AccountRules.AccountBindInfo(response, true), true);
        AccountState as = taskContext.database.getState().getInfo();
        // A timestamp of zero or below counts as unset. It is replaced by the current time in
        // seconds; for example, 1500000000000 ms becomes 1500000000.
        if (as.timestamp <= 0) {
            as.timestamp = (new Date().getTime()) / 1000;
            taskContext.database.getState().save(as);
        }
    }
}
