/*
 * Shows a web verification page for a game and reports its outcome to the verifyCallback carried
 * in the intent, if there is one. onCreate checks the game id and link target, then starts an
 * ECardPayRequest built from the intent's url, outgoing, module and login fields. The finished
 * flag keeps onCancel from firing after a verify or failure result, or twice from closeWindow and
 * onStop. When there is no callback, verify results go to the base web-view handling.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultSkip;
import com.netease.mpay.intent.WebLinkIntent;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.netcallback.RequestCallback.ErrorCode2;
import com.netease.mpay.widget.webview.WebViewActivity;

public class VerifyWebController extends WebViewActivity {

    /**
     * Cleared in onCreate. Set to true once a callback has been told of success, failure or
     * cancel.
     */
    private boolean finished;

    public VerifyWebController(FragmentActivity activity) {
        super(activity);
    }

    protected WebLinkIntent createParams(Intent intent) {
        return new WebLinkIntent(intent);
    }

    @Override
    protected WebViewParams createWebParams() {
        return new WebViewParams(((WebLinkIntent) request).getArgs());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult callback) {
        super.onActivityResult(requestCode, resultCode, data, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared for each new creation, so cancel can be reported for this page.
        finished = false;

        // An empty game id, a null target or the ILLEAGAL target closes the window at once.
        // Because finished is still false, closeWindow then sends onCancel to any callback.
        if (TextUtils.isEmpty(((WebLinkIntent) request).getGameId()) || ((WebLinkIntent) request).webLinkTarget == null || ((WebLinkIntent) request).webLinkTarget == ECardPayRequest.ECardPayType.ILLEAGAL) {
            closeWindow();
            return;
        }
        // Builds the request from the intent, including the web login URL, uid and guest-bind
        // flag, and starts loading the page.
        startRequest(new ECardPayRequest(activity, ((WebLinkIntent) request).getGameId(), ((WebLinkIntent) request).getUserType(), ((WebLinkIntent) request).webLinkTarget).withUrl(((WebLinkIntent) request).url)
                .withOutgoing(((WebLinkIntent) request).webLinkOutgoing)
                .withModule(((WebLinkIntent) request).webLinkModule).withLogin(((WebLinkIntent) request).webLoginUrl, ((WebLinkIntent) request).uid, ((WebLinkIntent) request).isGuestBind));
    }

    @Override
    protected void onErrorResult(ErrorCode2 error) {
        // An expired login writes a skip result to the activity instead of the base error
        // handling.
        if (error.requiresLogin()) {
            // Finishes the activity with a ResultSkip.
            new ResultSkip().finishActivity(activity);
        } else {
            super.onErrorResult(error);
        }
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void closeWindow() {
        super.closeWindow();
        // closeWindow checks finished, so a close after onVerify or onVerifyFailure does not
        // send onCancel as well.
        if (((WebLinkIntent) request).verifyCallback != null && !finished) {
            ((WebLinkIntent) request).verifyCallback.onCancel();
            finished = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen counts as a cancel unless a result went out earlier. Setting finished
        // stops a later closeWindow from sending onCancel again.
        if (((WebLinkIntent) request).verifyCallback != null && !finished) {
            ((WebLinkIntent) request).verifyCallback.onCancel();
            finished = true;
        }
    }


    @Override
    public void onVerify(String openId) {
        if (((WebLinkIntent) request).verifyCallback != null) {
            ((WebLinkIntent) request).verifyCallback.onSuccess(openId);
            // The callback is told before the activity finishes. finished is then set so
            // closeWindow and onStop do not add an onCancel.
            activity.finish();
            finished = true;
        } else {
            super.onVerify(openId);
        }
    }

    @Override
    public void onVerifyFailure(String openId) {
        if(((WebLinkIntent) request).verifyCallback != null) {
            ((WebLinkIntent) request).verifyCallback.onFailure(openId);
            activity.finish();
            finished = true;
        } else {
            super.onVerifyFailure(openId);
        }
    }
}
