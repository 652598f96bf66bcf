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
 * Checks a typed mobile number before its login screen opens: the answer says whether the SMS step
 * is required (no password set), whether the user may switch to password login and whether the
 * number may be bound, and whether the service rules were accepted (with their link).
 */
public class MobileCheckTask extends BaseTask<BaseSwitches> {
    private final String mobile;

    public MobileCheckTask(Activity activity, String gameId, String key, String mobile, boolean silent, RequestCallback<BaseSwitches> callback) {
        super(activity, gameId, key, callback);
        this.mobile = mobile;
        if (!silent) {
            showLoading();
        }
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        final String deviceId = context.user.deviceId;
        return new ServerClient<BaseSwitches>(activity, gameId, accountKey).send(new ApiRequest<BaseSwitches>(1, "/api/users/login/mobile/check") {
            @Override
            public ArrayList<KeyValue> getParams(Context ctx) {
                ArrayList<KeyValue> list = new ArrayList<KeyValue>();
                list.add(new StringParam("device_id", deviceId));
                list.add(new StringParam("mobile", mobile));
                return list;
            }

            @Override
            protected Object parseResult(Context ctx, JSONObject json) {
                BaseSwitches switches = new BaseSwitches(json.optBoolean("sms_required"), json.optBoolean("password_login"),
                        json.optBoolean("bindable"));
                switches.ruleAccepted = json.optBoolean("rule_accepted");
                switches.ruleUrl = json.optString("rule_url", null);
                return switches;
            }
        });
    }
}
