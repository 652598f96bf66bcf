package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

/**
 * Logs the device's guest account (the latest stored) in again with its stored token, with no
 * screen (login channel 2); a device with none gets a new guest account.
 */
public class ReLoginTask extends BaseLoginTask {

    public ReLoginTask(Activity activity, String gameId, String accountKey, MpayConfig config, LoginCallback callback) {
        // started by the caller
        super(activity, gameId, accountKey, null, false, callback);
    }

    @Override
    protected BindableRequest createRequest(TaskContext context) {
        ArrayList<AccountInfo> guests = context.database.accounts().findByType(2);
        final AccountInfo account = guests.isEmpty() ? null : guests.get(0);
        final boolean stored = account != null && !TextUtils.isEmpty(account.token);
        final String deviceId = context.user.deviceId;
        return new BindableRequest(1, stored ? "/api/users/login/token" : "/api/users/login/guest") {
            @Override
            public ArrayList<KeyValue> buildParams(Context ctx) {
                ArrayList<KeyValue> list = super.buildParams(ctx);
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
    protected void onResponse(TaskContext context, LoginResponse3 response) {
        saveLoginResult(context, response, new AccountRules.AccountInfo(response), true);
    }
}
