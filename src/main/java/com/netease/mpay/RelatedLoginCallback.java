/*
 * Handles the result of one-pass login. A required extra check launches the related-login activity
 * with the action's help text, URL and options; success sends the login request through the
 * activity; an error shows the message and ends the view's loading state.
 */
package com.netease.mpay;

import com.netease.mpay.intent.HelpInfoIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.login.OnePassLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.ActionInfo;
import com.netease.mpay.server.response.BaseSwitches;
import com.netease.mpay.server.response.LoginResponse3;

class RelatedLoginCallback implements OnePassLoginTask.OnePassCallback {
    final OneClickLoginListener listener;

    RelatedLoginCallback(OneClickLoginListener oneClickLoginListener) {
        this.listener = oneClickLoginListener;
    }

    @Override
    public void onCheckRequired(ActionInfo actionInfo) {
        // The switches take the required flag from the action and set the other two to true; the
        // action title goes in the slot where MobileLoginCallback passes the phone number.
        BaseSwitches baseSwitches = new BaseSwitches(actionInfo.required, true, true);
        ActivityLauncher.launch(this.listener.outer.activity, ActivityLauncher.ActivityType.MobileRelatedLoginActivity, new HelpInfoIntent(new MobileLoginIntent(((com.netease.mpay.intent.PreferAccountIntent2) this.listener.outer.request).withoutCallback(), actionInfo.title, null, MobileLoginIntent.IntentFlow.LOGIN, baseSwitches), actionInfo.message, actionInfo.url, actionInfo.options), null, Integer.valueOf(1));
    }

    @Override
    public void onSuccess(String uid, LoginResponse3 loginResponse3) {
        this.listener.outer.sendRequest(uid, loginResponse3);
    }

    @Override
    public void onError(RequestCallback.ErrorCode2 errorCode, String message) {
        this.listener.outer.toast(message);
        // Assumes loginView is already shown, which holds once the user could trigger one-pass
        // login from it.
        this.listener.outer.loginView.stopLoading();
    }
}
