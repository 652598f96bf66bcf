/*
 * Posts the device id and the typed number to the mobile check endpoint and turns the reply's
 * flags into a UserStatus for the callback. The silent flag only decides whether a loading
 * indicator is shown; the request and parsing are the same either way.
 */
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
 * Checks a typed mobile number before its login screen opens: the answer says whether the SMS step
 * is required (no password set), whether the user may switch to password login and whether the
 * number may be bound, and whether the service rules were accepted (with their link). A phone bind
 * reads the rules' state and link as needVerify and phone.
 */
public class MobileCheckTask extends BaseTask<UserStatus> {
    private final String mobile;

    public MobileCheckTask(Activity activity, String gameId, String key, String mobile, boolean silent, RequestCallback<? super UserStatus> callback) {
        super(activity, gameId, key, callback);
        this.mobile = mobile;
        if (!silent) {
            showLoading();
        }
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        // Read before the request is built, so the anonymous request can capture a final local.
        final String deviceId = context.user.deviceId;
        return new ServerClient<UserStatus>(activity, gameId, accountKey).send(new ApiRequest<UserStatus>(1, "/api/users/login/mobile/check") {
            @Override
            public ArrayList<KeyValue> getParams(Context ctx) {
                ArrayList<KeyValue> list = new ArrayList<KeyValue>();
                list.add(new StringParam("device_id", deviceId));
                list.add(new StringParam("mobile", mobile));
                return list;
            }

            @Override
            protected Object parseResult(Context ctx, JSONObject json) {
                // Each flag uses optBoolean, so a missing key reads as false. A reply without
                // sms_required does not demand the SMS step, and one without bindable forbids
                // binding.
                UserStatus switches = new UserStatus(json.optBoolean("sms_required"), json.optBoolean("password_login"),
                        json.optBoolean("bindable"));
                switches.ruleAccepted = json.optBoolean("rule_accepted");
                // The null fallback keeps a missing rule_url null rather than empty, so callers
                // can test for its absence.
                switches.ruleUrl = json.optString("rule_url", null);
                // The aliases copy values at this point: changing ruleAccepted later leaves
                // needVerify as it was.
                switches.needVerify = switches.ruleAccepted;
                switches.phone = switches.ruleUrl;
                return switches;
            }
        });
    }
}
