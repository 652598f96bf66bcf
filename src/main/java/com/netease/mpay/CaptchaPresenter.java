/*
 * Shows the mobile-related login page built from a HelpInfoIntent and completes login when the
 * user picks an answer. onCreate loads the stored settings for the page button and the per-channel
 * config used for avatars, then shows the page with the listener field as its callback. Selecting
 * an answer runs a ThirdPartyLoginTask, whose success passes the response to sendRequest.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.HelpInfoIntent;
import com.netease.mpay.login.ThirdPartyLoginTask;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.view.login.MobileRelatedLoginPage;

public class CaptchaPresenter extends ButtonPresenter {

    /**
     * Set in onCreate and read by bindAvatar, so avatars can bind only after onCreate.
     */
    private AccountConfig helpData;
    MobileRelatedLoginPage.MobileRelatedLoginCallback listener = new MobileRelatedLoginPage.MobileRelatedLoginCallback() {
        @Override
        public void onGoBack() {
            goBack();
        }

        @Override
        public void onNavigateBack() {
            navigateBack();
        }

        @Override
        public void onHelpClick() {
            // A null helpText gives the popup null instead of lines; otherwise each newline starts
            // a new line.
            getToaster().showPopupDialog(activity.getString(R.string.netease_mpay__help),
                    ((HelpInfoIntent) request).helpText != null ? ((HelpInfoIntent) request).helpText.split("\n") : null);
        }

        @Override
        public void bindAvatar(ImageView imageView, int channelId) {
            // Looks up the config for the given channel id and loads its image into the view for
            // this game.
            helpData.getConfig(channelId).loadImage(activity, ((HelpInfoIntent) request).getGameId(), imageView);
        }

        @Override
        public void onAccountSelected(String message) {
            // The server ticket from the previous step goes with the user's answer. Errors go to
            // handleError with no account id, as the intent carries none.
            new ThirdPartyLoginTask(activity, ((HelpInfoIntent) request).getGameId(), ((HelpInfoIntent) request).getUserType(), ((HelpInfoIntent) request).toAccountInfo(),
                    ((HelpInfoIntent) request).mobile, ((HelpInfoIntent) request).ticket, message, new BaseLoginTask.LoginCallback() {
                @Override
                public void onFailure(RequestCallback.ErrorCode2 errorCode, String message) {
                    handleError(errorCode, message, null);
                }

                @Override
                public void onSuccess(String message, LoginResponse3 userInfo) {
                    sendRequest(message, userInfo);
                }
            }).execute();
        }

        @Override
        public void showError(String message) {
            toast(message);
        }
    };

    public CaptchaPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The rest of the class casts request to HelpInfoIntent, which matches the type built here.
     */
    protected HelpInfoIntent createIntent(Intent intent) {
        return new HelpInfoIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These settings are used only to build the page's button.
        AccountSettings settings = new AccountManager(activity, ((HelpInfoIntent) request).getGameId()).getSettingsStore().getAccountSettings();
        helpData = AccountConfig.load(activity, ((HelpInfoIntent) request).getGameId());
        // The second parameter is true when the mobile is not bound yet (it may be bound).
        new MobileRelatedLoginPage(activity, new MobileRelatedLoginPage.MobileRelatedLoginParams(((HelpInfoIntent) request).mobile,
                ((HelpInfoIntent) request).switches.bindable, ((HelpInfoIntent) request).helpText,
                ((HelpInfoIntent) request).accountList), listener, createButton(settings)).show();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createIntent(intent);
    }
}
