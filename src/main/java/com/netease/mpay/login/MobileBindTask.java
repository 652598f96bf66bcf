package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.server.response.UserStatus;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Checks a mobile number before the second mobile channel's login (or a phone bind) opens: whether
 * its owner has accepted the service rules (needVerify) and where the rules are (phone, the link).
 */
public class MobileBindTask extends BaseTask<UserStatus> {
    private final String mobile;

    public MobileBindTask(Activity activity, String gameId, String accountKey, String mobile, boolean bind,
                          RequestCallback<UserStatus> callback) {
        super(activity, gameId, accountKey, callback);
        this.mobile = mobile;
    }

    @Override
    protected Object runInBackground(final TaskContext context) throws ServerException {
        return new ServerClient<UserStatus>(activity, gameId, accountKey).execute(new ApiRequest<UserStatus>(1, "/api/users/login/mobile/check") {
            @Override
            public ArrayList<KeyValue> buildParams(Context c) {
                ArrayList<KeyValue> params = new ArrayList<KeyValue>();
                params.add(new StringParam("device_id", context.user.deviceId));
                params.add(new StringParam("mobile", mobile));
                return params;
            }

            @Override
            protected Object parseResult(Context c, JSONObject json) {
                UserStatus status = new UserStatus();
                status.ruleAccepted = json.optBoolean("rule_accepted", false);
                status.ruleUrl = json.optString("rule_url", "");
                status.needVerify = status.ruleAccepted;
                status.phone = status.ruleUrl;
                return status;
            }
        });
    }
}
