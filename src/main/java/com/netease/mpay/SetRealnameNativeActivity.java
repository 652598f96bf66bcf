/*
 * Shows a native dialog for real-name verification of the latest account of the requested user
 * type and reports the outcome to the request's callback. onCreate loads that account, finishing
 * at once with 999 if there is none, and then showVerifyDialog builds the dialog from server
 * config and stored account settings. The dialog's callbacks run the identity checks as server
 * tasks and save the verified and read-only flags on the record. They then either finish, or first
 * open a help page whose return under request code 1 finishes. A change of orientation rebuilds
 * the dialog.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.SetRealnameIntent;
import com.netease.mpay.intent.WebLinkIntent;
import com.netease.mpay.server.response.RealnameResponse;
import com.netease.mpay.skin.SkinInflater;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.IdNumVerifyTask;
import com.netease.mpay.login.IdentityVerifyTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.view.login.RealNameVerifyPage;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.NetworkUtils;

public class SetRealnameNativeActivity extends BasePresenter {
    private AccountManager dataHelper;
    private AccountInfo realnameRecord;
    private RealNameVerifyPage verifyDialog;
    /**
     * Records whether the screen was landscape when the dialog was last built;
     * onConfigurationChanged compares against it.
     */
    private boolean nightMode = false;

    public SetRealnameNativeActivity(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Overwrites both flags and saves with the record's own dirty flag unchanged.
     */
    private void saveVerifyState(boolean realNameVerified, boolean readyonly) {
        realnameRecord.realnameReadOnly = readyonly;
        realnameRecord.realnameVerified = realNameVerified;
        dataHelper.getAccountStore().saveAccount(realnameRecord, ((SetRealnameIntent) request).getUserType(), realnameRecord.dirty);
    }

    /**
     * The activity is finished before the callback runs. The code is 2 for a verified record, 1
     * for an unverified one and 999 with no record.
     */
    private void finishWithResult2() {
        activity.finish();
        if (null != ((SetRealnameIntent) request).callback) {
            int errorCode;
            if (null != realnameRecord) {
                errorCode = realnameRecord.realnameVerified ? 2 : 1;
            }
            else {
                errorCode = 999;
            }
            ((SetRealnameIntent) request).callback.onFinish(errorCode);
        }
    }

    private void showVerifyDialog() {
        // The dialog needs the network; without it nothing is shown.
        if(!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        // Recorded before building, so later orientation changes can be detected.
        nightMode = UiUtils.isLandscape((Context) activity);
        ConfigLoader configLoader = new ConfigLoader(activity);
        ServerConfig config = configLoader.load();
        AccountSettings settings = dataHelper.getSettingsStore().getAccountSettings();
        // The params combine the request's force flag and message with the server's rules, country
        // codes and ownership setting, and with the stored minor-allowed setting.
        verifyDialog = new RealNameVerifyPage(activity, new RealNameVerifyPage.RealNameParams(((SetRealnameIntent) request).force, ((SetRealnameIntent) request).message, config.rulesDetail, config.getCountryCodes(), config.ownershipConfirm, settings.minorAllowed), new RealNameVerifyPage.RealNameCallback() {

            @Override
            public void onAuthResult(RequestCallback.ErrorCode2 errorCode, String errorMessage) {
                getToaster().showToast(errorMessage);
            }

            @Override
            public void onCancel() {
                finishWithResult2();
            }

            @Override
            public void onCheckRealName(String realName, String realIdCode, String countryId, RequestCallback<RealnameResponse> cb) {
                // Both verify tasks use the record's uid and token and pass the dialog's callback
                // through to get the server reply.
                IdentityVerifyTask task = new IdentityVerifyTask(activity, ((SetRealnameIntent) request).getGameId(),
                        ((SetRealnameIntent) request).getUserType(), realnameRecord.uid, realnameRecord.token, realName, countryId, realIdCode, cb);
                task.execute();
            }

            @Override
            public void onGoBack() {
                finishWithResult2();
            }

            @Override
            public void onNavigateBack() {
                finishWithResult2();
            }

            @Override
            public void showError(String message) {}

            @Override
            public void onRealNameHide(boolean success, boolean readOnly) {
                // The hide path saves and finishes right away.
                saveVerifyState(success, readOnly);
                finishWithResult2();
            }

            @Override
            public void onRealNameShow(boolean success, boolean readOnly) {
                saveVerifyState(success, readOnly);
                // The show path saves, then opens a help page: the help URL from settings if set,
                // else a fixed default page.
                String helpUrl = settings.helpUrl;
                if(TextUtils.isEmpty(helpUrl)) {
                    helpUrl = "http://help.payservice.example/user_help.html?paper_id=4517";
                }
                // Launched with request code 1, which onActivityResult turns into finishing this
                // activity.
                ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.WebLinksActivity, new WebLinkIntent(((SetRealnameIntent) request).getArgs(), ECardPayRequest.ECardPayType.LINK_URL).withUrl(helpUrl),
                        null, Integer.valueOf(1));
            }

            @Override
            public void onRealNameVerified(String realName, String realIdCode, String countryId, IdNumVerifyTask.VerifyCallback cb) {
                IdNumVerifyTask task = new IdNumVerifyTask(activity, ((SetRealnameIntent) request).getGameId(),
                        ((SetRealnameIntent) request).getUserType(), realnameRecord.uid, realnameRecord.token, realName, countryId, realIdCode, cb);
                task.execute();
            }

        });

        verifyDialog.show();
    }

    @Override
    protected SetRealnameIntent parseIntent(Intent data) {
        return new SetRealnameIntent(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult intent) {
        super.onActivityResult(requestCode, resultCode, data, intent);
        // Only the help page's return ends the flow here.
        if(requestCode == 1) {
            finishWithResult2();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the dialog only when orientation has flipped since it was built; without
        // network showVerifyDialog returns before building a new one.
        if(nightMode != UiUtils.isLandscape((Context) activity)) {
            showVerifyDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The skin factory goes onto the inflater before any of the dialog's views are inflated.
        SkinInflater.installFactory(activity.getLayoutInflater(), new SkinInflater());

        dataHelper = new AccountManager(activity, ((SetRealnameIntent) request).getGameId());
        realnameRecord = dataHelper.getAccountStore().getLatestAccount(((SetRealnameIntent) request).getUserType());
        // Without an account the callback gets 999 and no dialog is shown.
        if (null == realnameRecord) {
            finishWithResult2();
            return;
        }
        showVerifyDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("SetRealnameNativeActivity onResume");
    }

    @Override
    public boolean isBackEnabled() {
        // Back ends the flow with the current result and reports back as enabled.
        finishWithResult2();
        return true;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        Logger.debug("SetRealnameNativeActivity onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On gaining focus the first child of the content frame is asked to lay out again; any
        // exception, such as one from an empty frame, is ignored.
        if(hasFocus) {
            try {
                ViewGroup g = (ViewGroup) activity.getWindow().getDecorView();
                FrameLayout content = (FrameLayout) g.findViewById(android.R.id.content);
                content.getChildAt(0).requestLayout();
            } catch (Throwable t) {
            }
        }
    }
}
