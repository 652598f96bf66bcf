/*
 * Completes a login that a scanned QR code asked for, on top of the shared account-login
 * presenter. Once a user is logged in, onLoggedIn selects the chosen account and passes it with
 * the scanned result to a BindPhoneTask. Success shows a welcome dialog and finishes with the
 * login data. Errors go to ApiManager first, and then fall back here to a toast or, for a logout
 * error, a prompt to log in again. Every use of request casts it to QrScanResultIntent, which
 * parseIntent supplies through createParams.
 */
package com.netease.mpay.codescanner;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AccountLoginPresenter;
import com.netease.mpay.ApiManager;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.ActionIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.QrScanResultIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultReLogin;
import com.netease.mpay.login.BindPhoneTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.LoginResponse2;
import com.netease.mpay.view.widget.WelcomeDialog;

public class ScanCodeLoginHandler extends AccountLoginPresenter {
    public ScanCodeLoginHandler(FragmentActivity activity) {
        super(activity);
    }

    /**
     * ApiManager gets the first chance to handle the error, using the request, chosenAccount and
     * the constant 6. This class reacts itself only when ApiManager calls onFail.
     */
    private void handleLoginError(final RequestCallback.ErrorCode2 errorCode2, final String message) {
        ApiManager.getInstance().handleLoginError(activity, (QrScanResultIntent) request, errorCode2, chosenAccount, null, 6, new ApiManager.FailCallback() {
            @Override
            public void onFail() {
                if (RequestCallback.ErrorCode2.ERR_LOGOUT == errorCode2) {
                    // logged out: drop the stored token and offer to log in again
                    chosenAccount.token = null;
                    // The server message becomes the text of the re-login dialog.
                    findAccountByName(message);
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void startLogin(final String authToken, LoginResponse2 resp) {
        // The task gets the game id, user type and extra QR data from the request, along with the
        // token and response. execute starts it, and the outcome comes back through the callback
        // below.
        new BindPhoneTask(activity, ((QrScanResultIntent) request).getGameId(), ((QrScanResultIntent) request).getUserType(), authToken, resp, ((QrScanResultIntent) request).qrExtraData, new BindPhoneTask.BindResultCallback() {
            @Override
            public void onError(RequestCallback.ErrorCode2 errorCode2, String msg) {
                handleLoginError(errorCode2, msg);
            }

            @Override
            public void onSuccess(String deviceId, AccountInfo account) {
                //show welcome
                String welcomeMsg = activity.getString(R.string.netease_mpay__login_scancode_login_success_welcome_back_template, ((QrScanResultIntent) request).qrResult.gameName);

                WelcomeDialog welcomeDialog = new WelcomeDialog(activity, ((QrScanResultIntent) request).getGameId(), account.uid, account.accountName, ((QrScanResultIntent) request).getUserType());
                welcomeDialog.show(account.avatarUrl, account.nickname, welcomeMsg);

                // The welcome dialog is shown first; then the activity finishes with the device id
                // and account as its result.
                new ResultLoginData(deviceId, account).finishActivity(activity);
            }
        }).execute();
    }

    @Override
    protected ActionIntent.LoginAction getLoginOptions() {
        // Existing accounts use SCAN_CODE_OTHER_LOGIN, while getNewAccountOptions returns
        // SCAN_CODE_LOGIN.
        return ActionIntent.LoginAction.SCAN_CODE_OTHER_LOGIN;
    }

    protected QrScanResultIntent createParams(Intent intent) {
        return new QrScanResultIntent(intent);
    }

    @Override
    protected void onLoggedIn(User user) {
        // The chosen account is selected in the presenter before the bind task starts. With no
        // chosen account, the activity finishes with a no-user message, and the return keeps
        // startLogin from running.
        if (chosenAccount != null) {
            selectAccount(chosenAccount);
        } else {
            new ResultReLogin(resources.getString(R.string.netease_mpay__scancode_err_login_no_user), false).finishActivity(activity);
            return;
        }

        // Reached only when chosenAccount is non-null, so its stored session is what authorises
        // the scanned code.
        startLogin(chosenAccount.uid, ((QrScanResultIntent) request).qrResult);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    @Override
    protected String getTitleText() {
        // The app name fills the first slot of the title template and the game name fills the
        // second.
        return String.format(resources.getString(R.string.netease_mpay__scancode_title_game_template), ((QrScanResultIntent) request).qrResult.appName, ((QrScanResultIntent) request).qrResult.gameName);
    }

    @Override
    protected ActionIntent.LoginAction getNewAccountOptions() {
        return ActionIntent.LoginAction.SCAN_CODE_LOGIN;
    }

    protected void findAccountByName(final String message) {
        // OK retries loginWithAccount on the same chosenAccount, whose token handleLoginError has
        // just cleared. Cancel finishes the activity as a failed login.
        toaster.showMessageDialog(message, resources.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                loginWithAccount(chosenAccount);
            }
        }, resources.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new LoginFailedIntent().finishActivity(activity);
            }
        }, false);
    }

    @Override
    public boolean isActionBarShown() {
        // Each call finishes the activity with a canceled result before returning the base class's
        // answer.
        new ResultCanceled().finishActivity(activity);
        return super.isActionBarShown();
    }
}
