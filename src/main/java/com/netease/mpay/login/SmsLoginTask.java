/*
 * Verifies an SMS code for an account that is already stored and saves the login that comes back.
 * createRequest looks up the uid in the local store and builds a request to
 * /api/users/login/mobile/verify_sms carrying that account's uid and token, the device id, the
 * code and the mandatory flag. onResponse hands the LoginResponse3 to saveLoginResult, together
 * with rules built from the same response.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * SMS verification after a login: the stored account (uid) sends the code that reached its bound
 * mobile; the server answers with the login, which is saved as the account's new session.
 */
public class SmsLoginTask extends BaseLoginTask {
    private final String uid;
    private final String vcode;
    private final boolean mandatory;

    public SmsLoginTask(Activity activity, String gameId, String accountKey, LoginOptions options, String uid,
            String vcode, boolean mandatory, LoginCallback callback) {
        super(activity, gameId, accountKey, options, true, callback);
        this.uid = uid;
        this.vcode = vcode;
        this.mandatory = mandatory;
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) throws ServerException {
        final AccountInfo account = context.database.getAccounts().findByUid(uid);
        // A uid that is no longer in the store fails with a ParamException carrying the
        // login-expired message, before any network call is made.
        if (account == null) {
            throw new ServerException.ParamException(activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
        }
        // Copied into a final local so the anonymous request can read it without holding the
        // context.
        final String deviceId = context.user.deviceId;
        return new BindableRequest(1, "/api/users/login/mobile/verify_sms") {
            @Override
            public ArrayList<KeyValue> buildParams(Context ctx) {
                // Adds to the parameters that BindableRequest already builds instead of replacing
                // them.
                ArrayList<KeyValue> list = super.buildParams(ctx);
                list.add(new StringParam("user_id", account.uid));
                list.add(new StringParam("token", account.token));
                list.add(new StringParam("device_id", deviceId));
                list.add(new StringParam("vcode", vcode));
                // The server receives mandatory as the string "1" or "0".
                list.add(new StringParam("mandatory", mandatory ? "1" : "0"));
                return list;
            }
        };
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        saveLoginResult(context, response, new AccountRules.RuleInfo(response), true);
    }
}
