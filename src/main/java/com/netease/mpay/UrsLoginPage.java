/*
 * Drives the URS email and password login screen. openLogin records the orientation and builds the
 * view params: a flag that is the negation of isGuestBind, the display name of config item 1 and
 * the preferred account. It then shows the view, toasts any reason and sets the page name.
 * onConfigurationChanged rebuilds the page only when the orientation really flips. The listener
 * routes view events: login validates input and runs PasswordLoginRequest, register launches the
 * registration activity, and forget-password opens appeal 1. parseIntent makes request a
 * PreferAccountIntent, which the casts rely on.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PreferAccountIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.PasswordLoginRequest;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.LoginResponse3;

/**
 * urs账号登录页。
 */
public class UrsLoginPage extends ButtonPresenter {

    private Resources resources;
    private boolean landscape = false;
    private com.netease.mpay.view.login.UrsLoginPage.UrsLoginListener listener = new com.netease.mpay.view.login.UrsLoginPage.UrsLoginListener() {

        @Override
        public void onGoBack() {
            UrsLoginPage.this.goBack();
        }

        @Override
        public void onNavigateBack() {
            UrsLoginPage.this.navigateBack();
        }

        @Override
        public void onRegister() {
            openRegistration();
        }

        @Override
        public void login(String account, String captcha, com.netease.mpay.view.login2.UrsLoginPage.LoginCallback callback) {
            attemptLogin(account, captcha, callback);
        }

        @Override
        public void showError(String error) {
            toast(error);
        }

        @Override
        public void onForgetPassword() {
            cancelLogin();
        }
    };

    public UrsLoginPage(FragmentActivity activity) {
        super(activity);
    }

    private void openLogin() {
        // Kept so onConfigurationChanged can tell whether orientation actually changed since the
        // page was built.
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // attemptLogin reads this, so openLogin must run before any login attempt. onCreate
        // ensures that.
        resources = activity.getResources();

        AccountSettings accountSettings = new com.netease.mpay.data.AccountManager(activity, request.getGameId()).getSettingsStore().getAccountSettings();
        com.netease.mpay.view.login.UrsLoginPage.UrsLoginParams params = new com.netease.mpay.view.login.UrsLoginPage.UrsLoginParams(!((PreferAccountIntent) request).isGuestBind, com.netease.mpay.server.response.AccountConfig.load(activity, request.getGameId()).findItem(1).getDisplayName(activity));
        // Prefills the account field with the account preferred by the intent.
        params.setAccountText(((PreferAccountIntent) request).preferAccount);
        com.netease.mpay.view.login.UrsLoginPage page = new com.netease.mpay.view.login.UrsLoginPage(activity, params, listener, createButton(accountSettings));
        page.show();
        // A reason (why the user must log in again) is shown once over the page.
        if (!TextUtils.isEmpty(((PreferAccountIntent) request).reason)) {
            toast(((PreferAccountIntent) request).reason);
        }
        // The page name is "guest_bind_urs" when binding a guest and "urs_login" otherwise.
        setPageName2(((PreferAccountIntent) request).isGuestBind ? "guest_bind_urs" : "urs_login");
    }

    /**
     * Checks run in order: empty email, email format, then empty password. The first failure
     * toasts and returns without calling the callback, so an input like "abc" stops at the format
     * message.
     */
    private void attemptLogin(String email, String password, final com.netease.mpay.view.login2.UrsLoginPage.LoginCallback callback) {
        if (TextUtils.isEmpty(email)) {
            toast(resources.getString(R.string.netease_mpay__login_err_no_input_account));
            return;
        }

        if (!ContactUtils.isEmail(email)) {
            toast(ContactUtils.getServerString(activity, request.getGameId(), R.string.netease_mpay__login_err_format_template, 1));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            toast(resources.getString(R.string.netease_mpay__login_input_login_password));
            return;
        }

        // The second string from the view is sent as the password, together with the guest-bind
        // flag from the intent.
        new PasswordLoginRequest(activity, request.getGameId(), request.getUserType(), ((PreferAccountIntent) request).isGuestBind, email, password,
                new BaseLoginTask.LoginCallback() {

                    @Override
                    public void onFailure(RequestCallback.ErrorCode2 errorCode, String errorMsg) {
                        handleError(errorCode, errorMsg, null);
                        // Only failure reports completion back to the view. Success passes the
                        // result to the intent instead.
                        callback.onCompleted();
                    }

                    @Override
                    public void onSuccess(String accountName, LoginResponse3 profile) {
                        ((PreferAccountIntent) request).handleResult(activity, new ResultLoginData(accountName, profile));
                    }
                }
        ).execute();
    }

    private void openRegistration() {
        // Launches the registration activity with the current request and request code 8.
        com.netease.mpay.ActivityLauncher.launch(activity, com.netease.mpay.ActivityLauncher.ActivityType.RegistrationActivity, request, null, 8);
    }

    private void cancelLogin() {
        openAppeal(1);
    }

    @Override
    protected GameIntent parseIntent(Intent origin) {
        return wrapIntent(origin);
    }

    protected PreferAccountIntent wrapIntent(Intent origin) {
        return new PreferAccountIntent(origin);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orentation = activity.getResources().getConfiguration().orientation;

        // For example, a page built in landscape that now reports portrait gives a mismatch, so it
        // is rebuilt. The same orientation does nothing.
        if (landscape != (orentation == Configuration.ORIENTATION_LANDSCAPE)) {
            openLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openLogin();
    }
}
