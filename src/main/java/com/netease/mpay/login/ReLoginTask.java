package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.MpayConfig;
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
 * Logs the current account in again with its stored token, with no screen (login channel 2).
 */
public class ReLoginTask extends BaseLoginTask {

    public ReLoginTask(Activity activity, String gameId, String accountKey, MpayConfig config, LoginCallback callback) {
        // started by the caller
        super(activity, gameId, accountKey, null, false, callback);
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) throws ServerException {
        final AccountInfo account = context.database.accounts().getCurrent(accountKey);
        // Without a stored session there is nothing to log in again with.
        if (account == null || TextUtils.isEmpty(account.token)) {
            throw new ServerException.ParamException(activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
        }
        final String deviceId = context.user.deviceId;
        return new BindableRequest(1, "/api/users/login/token") {
            @Override
            public ArrayList<KeyValue> buildParams(Context ctx) {
                ArrayList<KeyValue> list = super.buildParams(ctx);
                list.add(new StringParam("user_id", account.uid));
                list.add(new StringParam("token", account.token));
                list.add(new StringParam("device_id", deviceId));
                return list;
            }
        };
    }

    @Override
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        saveLoginResult(context, response, new AccountRules.AccountInfo(response), true);
    }
}
