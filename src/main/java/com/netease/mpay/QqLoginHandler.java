/*
 * Runs a QQ login through the Tencent SDK and turns its outcome into a result on the AuthIntent
 * parsed from the launching Intent. The first onResume creates a Tencent instance and starts the
 * login with this object as the listener. The SDK's activity result is handed back to Tencent in
 * onActivityResult, which then calls onComplete, onCancel or onError. A parsed token is exchanged
 * with the server by OAuthLoginTask, whose callback delivers ResultLoginData or an error dialog,
 * and each outcome is logged to AnalyticsTracker under the same page code.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultRetry;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.OAuthLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.Alerter;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler that authenticates QQ login.
 */
public class QqLoginHandler extends ButtonPresenter implements IUiListener {
    private static final String loginScope = null;
    private Tencent tencent;
    /**
     * Reset to false in onCreate, so a recreated handler starts a fresh login on its next resume.
     */
    private boolean loginStarted;

    public QqLoginHandler(final FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data,
            final ActivityResult result) {
        // Only results with this request code are forwarded to the Tencent SDK. Every result,
        // matched or not, still reaches the superclass.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data, result);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginStarted = false;
    }

    protected AuthIntent createLoginParams(final Intent request) {
        return new AuthIntent(request);
    }

    @Override
    protected GameIntent parseIntent(final Intent request) {
        return createLoginParams(request);
    }

    /**
     * Login starts when the screen first shows; the flag stops later resumes, including the one
     * after the QQ screen itself, from launching a second login.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loginStarted) {
            return;
        }

        loginStarted = true;
        startLogin();
        AnalyticsTracker.logAppResult(activity, AnalyticsTracker.PageCodes.pageCode10);
    }

    private void startLogin() {
        // A new Tencent instance is created on every call, including each retry from the error
        // dialog. It uses the client parameter from AuthCompatUtils and the application context.
        tencent = Tencent.createInstance((String)AuthCompatUtils.getOAuthClientParam(activity, 10),
                 activity.getApplicationContext());
        tencent.login(activity, loginScope, this);
    }

    private void showLoginError(final String message) {
        // A null or empty message skips the dialog and reports ResultRetry at once, so a server
        // failure with no message gives the user no retry choice.
        if (TextUtils.isEmpty(message)) {
            ((AuthIntent) request).handleResult(activity, new ResultRetry());
            return;
        }

        final Alerter toaster = new Alerter(activity);
        // Retry starts a fresh SDK login through startLogin; return reports ResultRetry.
        toaster.showMessageDialog(message, activity.getString(R.string.netease_mpay__retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        startLogin();
                    }
                }, activity.getString(R.string.netease_mpay__return),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ((AuthIntent) request).handleResult(activity, new ResultRetry());
                    }
                }, false);
    }

    @Override
    public void onCancel() {
        ((AuthIntent) request).handleResult(activity, new ResultRetry());
        AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode10, "cancel");
    }

    @Override
    public void onComplete(final Object response) {
        // parseToken yields null when the SDK response cannot be read as a token, and that case
        // shows the generic login-failed dialog without contacting the server.
        final OAuthLoginTask.OAuthToken token = OAuthLoginTask.parseToken(response);
        if (token == null) {
            // wrong response
            showLoginError(activity.getResources().getString(R.string.netease_mpay__login_failed));
            AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode10, "fail");
            return;
        }
        // The result of this request arrives asynchronously in the callback below.
        new OAuthLoginTask(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(),
        ((AuthIntent) request).toAccountInfo(), token, new BaseLoginTask.LoginCallback() {
            @Override
            public void onFailure(final RequestCallback.ErrorCode2 errorCode, final String errorMessage) {
                // Server errors go through showLoginError, so an empty errorMessage returns
                // ResultRetry with no dialog.
                showLoginError(errorMessage);
            }

            @Override
            public void onSuccess(final String uid, final LoginResponse3 loginResponse) {
                ((AuthIntent) request).handleResult(activity, new ResultLoginData(uid, loginResponse));
            }
        }).execute();
        // Logged as soon as the server task is launched, so "success" records a parsed QQ token,
        // not the outcome of OAuthLoginTask.
        AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode10, "success");
    }

    @Override
    public void onError(final UiError error) {
        ((AuthIntent) request).handleResult(activity, new ResultRetry());
        // The result is delivered before logging. A null error is still logged as "fail", only
        // without the code, message and detail map.
        if (error != null) {
            final Map<String, Object> resultParams = new HashMap<String, Object>();
            resultParams.put("errorCode", error.errorCode);
            resultParams.put("errorMessage", error.errorMessage);
            resultParams.put("errorDetail", error.errorDetail);
            AnalyticsTracker.logThirdAppWithMap(activity, AnalyticsTracker.PageCodes.pageCode10, "fail", resultParams);
        } else {
            AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode10, "fail");
        }
    }

    @Override
    public void onWarning(final int code) {
        Logger.log("QQLoginActivity : onWarning : code = " + code);
    }
}
