/*
 * Starts a background login flow. The intent is parsed into a BackgroundAuthIntent. onCreate
 * cancels unless the intent carries both a backgroundCallback and a loginLoadAction, and otherwise
 * routeByType launches registration for type "2" and cancels for any other type. A returned result
 * finishes the activity and, for login data, reports the user to the callback.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BackgroundAuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.ResultLoginData;

public class LoginPage extends ButtonPresenter {
    /**
     * Assigned only by parseIntent2. onCreate and handleResult read it, so parsing must come
     * first.
     */
    private BackgroundAuthIntent params;

    public LoginPage(FragmentActivity activity) {
        super(activity);
    }

    protected BackgroundAuthIntent parseIntent2(Intent intent) {
        this.params = new BackgroundAuthIntent(intent);
        return params;
    }

    @Override
    protected GameIntent parseIntent(Intent data) {
        return parseIntent2(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (params.backgroundCallback == null || params.loginLoadAction == null) {
            (new ResultCanceled()).finishActivity(activity);
            return;
        }
        routeByType(params.loginLoadAction);
    }

    private void routeByType(String login_type) {
        if (login_type == null) {
            (new ResultCanceled()).finishActivity(activity);
        }else {
            // Only "2" leads anywhere. Every other value finishes with ResultCanceled.
            switch (login_type) {
                case "2":
                    ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.RegistrationActivity, request, null, 8);
                    return;
                default:
                    (new ResultCanceled()).finishActivity(activity);
            }
        }
    }

    @Override
    protected void handleResult(ActivityResult result) {
        // The activity is finished for every result type, before the callback is told about a
        // login.
        result.finishActivity(activity);

        if (result instanceof ResultLoginData) {
            if (params.backgroundCallback != null) {
                params.backgroundCallback.onLoginSuccess(new UserExt((ResultLoginData) result));
            }
        }
    }
}
