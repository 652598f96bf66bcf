package com.netease.mpay.login;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.server.response.BaseSwitches;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Checks a mobile number before its login page opens: whether its owner has accepted the service
 * rules yet (else the rules dialog comes first) and where the rules are.
 */
public class MobileCheckTask extends BaseTask<BaseSwitches> {
    private final String mobile;
    private final boolean bindable;

    public MobileCheckTask(Activity activity, String gameId, String accountKey, String mobile, boolean bindable,
                           RequestCallback<BaseSwitches> callback) {
        super(activity, gameId, accountKey, callback);
        this.mobile = mobile;
        this.bindable = bindable;
    }

    @Override
    protected Object runInBackground(final TaskContext context) throws ServerException {
        return new ServerClient<BaseSwitches>(activity, gameId, accountKey).execute(new ApiRequest<BaseSwitches>(1, "/api/users/login/mobile/check") {
            @Override
            public ArrayList<KeyValue> buildParams(Context c) {
                ArrayList<KeyValue> params = new ArrayList<KeyValue>();
                params.add(new StringParam("device_id", context.user.deviceId));
                params.add(new StringParam("mobile", mobile));
                return params;
            }

            @Override
            protected Object parseResult(Context c, JSONObject json) {
                BaseSwitches switches = new BaseSwitches(true, true, bindable);
                switches.ruleAccepted = json.optBoolean("rule_accepted", false);
                switches.ruleUrl = json.optString("rule_url", "");
                return switches;
            }
        });
    }
}
