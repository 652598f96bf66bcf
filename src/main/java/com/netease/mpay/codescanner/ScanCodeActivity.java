/*
 * Presenter that takes a parsed QR payload, shows a progress layout and dispatches on the
 * payload's kind. A data-id code runs WebLoginTask, a uuid code runs QrCodeInfoTask, and a JSON
 * code asks ConfirmApi for the code's info. A successful lookup either reports straight to the
 * scanner options callback or launches a login or pay screen. Those screens reply through
 * onActivityResult under request code 1 for login, 2 for order pay and 3 for order-index pay.
 * Lookup failures show an error dialog. Most exits go through closeAndCheckLogout, which compares
 * the current login account with the one recorded in onCreate.
 */
package com.netease.mpay.codescanner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.BasePresenter;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BackIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.QrPayIntent;
import com.netease.mpay.intent.QrScanIntent;
import com.netease.mpay.intent.QrScanResultIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultReLogin;
import com.netease.mpay.login.QrCodeInfoTask;
import com.netease.mpay.login.WebLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.LoginResponse2;
import com.netease.mpay.server.response.InitPayResponse;
import com.netease.mpay.widget.Alerter;
import com.netease.payconfirm.ConfirmApi;
import com.netease.payconfirm.ConfirmApiCallback;
import com.netease.payconfirm.PayQrCodeInfo;

public class ScanCodeActivity extends BasePresenter {

    /**
     * Set once in onCreate from the intent; handleQrCodeType and onActivityResult branch on its
     * concrete subtype.
     */
    private QrScanIntent.QrData qrCodeData;
    private Resources resources;
    private AccountManager userInfoManager;
    /**
     * Snapshot of the current login account taken in onCreate, compared on exit to spot a logout
     * or an account switch.
     */
    private AccountInfo currentLoginUser;

    public ScanCodeActivity(FragmentActivity activity) {
        super(activity);
    }

    private void showProgressDialog() {
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
    }

    private void onLoginResult(ResultLoginData resultLoginData) {
        // When the scanner options handle login, the presenter closes and passes a User built from
        // the login data to their callback; otherwise it closes and only notifies that the scan
        // ended.
        if (((QrScanIntent) request).scannerOptions != null && ((QrScanIntent) request).scannerOptions.handlesLogin()) {
            closeAndCheckLogout();
            ((QrScanIntent) request).scannerOptions.getInnerOptionsCallback().onLoginSuccess(
                    new User(resultLoginData));
        } else {
            finishWithCallback();
        }
    }

    private void startScanLogin(LoginResponse2 response) {
        // Request code 1 lets onActivityResult route this login screen's reply to onLoginResult.
        ActivityLauncher.launch(activity,
                ActivityLauncher.ActivityType.ScanCodeLoginActivity,
                new QrScanResultIntent(new GameIntent.GameIntentArgs(((QrScanIntent) request).getGameId(), "webLogin", ((QrScanIntent) request).getConfig()),
                        ((QrScanIntent) request).qrExtraData,
                        response),
                null,
                Integer.valueOf(1));
    }

    private void showErrorDialog(String msg) {
        Alerter alerter = new Alerter(activity);
        // Pressing OK on the alert closes the presenter, runs the logout check and notifies the
        // scanner callback.
        alerter.showAlertIfNotEmpty(msg, resources.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishWithCallback();
            }
        });
    }

    private void onFetchOrderResult(String cookie, String extra) {
        if (((QrScanIntent) request).scannerOptions != null && ((QrScanIntent) request).scannerOptions.handlesFetchOrder()) {
            closeAndCheckLogout();
            ((QrScanIntent) request).scannerOptions.getInnerOptionsCallback().onFetchOrder(cookie, extra);
        } else {
            finishWithCallback();
        }
    }

    private void handleQrCodeType() {
        // The callbacks below read the field qrCodeData again, which holds this same object
        // because only onCreate assigns it.
        final QrScanIntent.QrData data = qrCodeData;
        if (data instanceof QrScanIntent.DataIdQrData) {
            new WebLoginTask(activity, ((QrScanIntent) request).getGameId(), ((QrScanIntent.DataIdQrData) data).uid, ((QrScanIntent.DataIdQrData) data).dataId, new RequestCallback<InitPayResponse>() {
                @Override
                public void onError(RequestCallback.ErrorCode2 error, String reason) {
                    showErrorDialog(reason);
                }

                @Override
                public void onSuccess(InitPayResponse response) {
                    AccountManager accountManager = new AccountManager(activity, ((QrScanIntent) request).getGameId());
                    AccountInfo accountInfo = accountManager.getAccounts().findByUid(((QrScanIntent.DataIdQrData) qrCodeData).uid);
                    // If the scanned uid matches a stored account that has a token, the order is
                    // reported directly through onFetchOrderResult; otherwise a pay screen is
                    // launched with request code 3, whose back result onActivityResult handles.
                    if (accountInfo != null && !TextUtils.isEmpty(accountInfo.token)) {
                        onFetchOrderResult(((QrScanIntent.DataIdQrData) qrCodeData).uid,
                                ((QrScanIntent.DataIdQrData) qrCodeData).dataId);
                    } else {
                        ActivityLauncher.launch(activity,
                                ActivityLauncher.ActivityType.ScanCodePayActivity,
                                new QrPayIntent(new GameIntent.GameIntentArgs(((QrScanIntent) request).getGameId(), "webPay", ((QrScanIntent) request).getConfig()),
                                        new QrPayIntent.OrderIndexPayAction(((QrScanIntent.DataIdQrData) qrCodeData).uid, response)),
                                null,
                                Integer.valueOf(3));
                    }
                }
            }).execute();
        } else if (data instanceof QrScanIntent.UuidQrData) {
            new QrCodeInfoTask(activity, ((QrScanIntent) request).getGameId(), ((QrScanIntent.UuidQrData) data).uuid, new RequestCallback<LoginResponse2>() {
                @Override
                public void onError(RequestCallback.ErrorCode2 error, String reason) {
                    showErrorDialog(reason);
                }

                @Override
                public void onSuccess(LoginResponse2 response) {
                    // Only QRCODE_LOGIN and QRCODE_PAY are handled; any other type launches
                    // nothing from here.
                    switch (response.type) {
                        case QRCODE_LOGIN:
                            startScanLogin(response);
                            break;
                        case QRCODE_PAY:
                            ActivityLauncher.launch(activity,
                                    ActivityLauncher.ActivityType.ScanCodePayActivity,
                                    new QrPayIntent(new GameIntent.GameIntentArgs(((QrScanIntent) request).getGameId(), "webPay", ((QrScanIntent) request).getConfig()),
                                            new QrPayIntent.OrderPayAction(response)),
                                    null,
                                    Integer.valueOf(2));
                            break;
                    }
                }
            }).execute();
        } else if (data instanceof QrScanIntent.JsonQrData) {
            ConfirmApi.getInstance().getQrCodeInfo(((QrScanIntent.JsonQrData) data).id, new ConfirmApiCallback() {
                @Override
                public void onFailed(int code, String msg) {
                    Logger.debug("getQrCodeInfo onFailed: " + code + " " + msg);
                    showErrorDialog(msg);
                }

                @Override
                public void onSuccess(PayQrCodeInfo info) {
                    Logger.debug("getQrCodeInfo onSuccess: " + info);
                    // The ConfirmApi info is converted into a LoginResponse2, so this path reuses
                    // the same OrderPayAction and request code 2 as the uuid pay path.
                    LoginResponse2 response = LoginResponse2.fromQrCodeInfo(info);
                    ActivityLauncher.launch(activity,
                            ActivityLauncher.ActivityType.ScanCodePayActivity,
                            new QrPayIntent(new GameIntent.GameIntentArgs(((QrScanIntent) request).getGameId(), "webPay", ((QrScanIntent) request).getConfig()),
                                    new QrPayIntent.OrderPayAction(response)),
                            null,
                            Integer.valueOf(2));
                }
            });
        } else {
            // Unknown payload kinds cancel straight away, without the logout check that
            // closeAndCheckLogout would run.
            new ResultCanceled().finishActivity(activity);
            notifyScanEnded();
        }
    }

    // Tells the scanner's callback, if one was supplied, that the scan ended.
    private void notifyScanEnded() {
        if (((QrScanIntent) request).scannerCallback != null) {
            ((QrScanIntent) request).scannerCallback.onFinish();
        }
    }

    private void finishWithCallback() {
        closeAndCheckLogout();
        notifyScanEnded();
    }

    private void closeAndCheckLogout() {
        // finish only schedules the close, so the account check below still runs within this call.
        activity.finish();

        // Report a logout when the account logged in at start is gone or has been replaced
        AccountInfo current = userInfoManager.getAccounts().getCurrent("login");
        // Example: the presenter started logged in with token A and the current account now has
        // token B, so onLogout fires with the starting uid. A current account whose token is null,
        // or is still A, reports nothing.
        if (currentLoginUser != null && currentLoginUser.hasLogin && (current == null ||
                (current.token != null && !current.token.equals(currentLoginUser.token)))) {
            ((QrScanIntent) request).callback.onLogout(currentLoginUser.uid, false);
        }
    }

    protected QrScanIntent createIntentHelper(Intent intent) {
        return new QrScanIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        // A relogin with a reason shows the error and closes only when the alert is dismissed; a
        // cancel from any launched screen closes at once.
        super.onActivityResult(requestCode, resultCode, data, result);

        if (result instanceof ResultReLogin) {
            ResultReLogin reLogin = (ResultReLogin) result;
            if (!TextUtils.isEmpty(reLogin.reason)) {
                showErrorDialog(reLogin.reason);
                return;
            }
        } else if (result instanceof ResultCanceled) {
            finishWithCallback();
            return;
        }

        // A back result from the order-index pay screen (request 3), with a scanner callback
        // present, reports the scanned uid and data id as a fetched order instead of just closing.
        if (3 == requestCode && result instanceof BackIntent) {
            if (((QrScanIntent) request).scannerCallback != null) {
                final QrScanIntent.QrData data1 = qrCodeData;
                if (data1 instanceof QrScanIntent.DataIdQrData) {
                    onFetchOrderResult(((QrScanIntent.DataIdQrData) data1).uid,
                            ((QrScanIntent.DataIdQrData) data1).dataId);
                    return;
                }
            }
        }
        // Only a login result under request 1 goes on to onLoginResult; any other result reaching
        // here, including pay results under request 2, closes and notifies.
        if (1 == requestCode &&
                result instanceof ResultLoginData) {
            onLoginResult((ResultLoginData) result);
        } else {
            finishWithCallback();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrCodeData = ((QrScanIntent) request).parseQrData();
        // Without a readable payload or a game id there is nothing to resolve, so it cancels and
        // returns before resources, userInfoManager and currentLoginUser are set.
        if (qrCodeData == null || ((QrScanIntent) request).getGameId() == null) {
            new ResultCanceled().finishActivity(activity);
            notifyScanEnded();
            return;
        }
        resources = activity.getResources();
        userInfoManager = new AccountManager(activity, ((QrScanIntent) request).getGameId());
        // Recorded before any network task starts, so closeAndCheckLogout compares against the
        // account state at entry.
        currentLoginUser = userInfoManager.getAccounts().getCurrent("login");

        showProgressDialog();
        handleQrCodeType();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createIntentHelper(intent);
    }

    @Override
    public boolean isBackEnabled() {
        // Back closes with the logout check and notifies the scanner callback, then returns the
        // superclass's answer.
        finishWithCallback();
        return super.isBackEnabled();
    }

    @Override
    public boolean isActionBarShown() {
        finishWithCallback();
        return super.isActionBarShown();
    }
}
