/*
 * Pays an order that came from a scanned QR code, showing only a spinning loading screen while it
 * works. onCreate checks the pay action and builds a PaymentHelper. The first time the window
 * gains focus, startPayment looks up the stored account for the order's uid. It then pays,
 * finishes, or asks the user to log in and tries again. Every path ends by finishing the activity
 * with a result intent. Exits that count as a cancel also withdraw the pending QR confirmation
 * through ConfirmApi, but only when the order has a confirmId.
 */
package com.netease.mpay.codescanner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ApiManager;
import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.BasePresenter;
import com.netease.mpay.PaymentCallback;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.ActionIntent;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BackIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.QrPayIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultReLogin;
import com.netease.mpay.server.response.LoginResponse2;
import com.netease.mpay.widget.Alerter;
import com.netease.payconfirm.ConfirmApi;

public class ScanCodePayHandler extends BasePresenter {
    /**
     * Built in onCreate only when the pay action is present and valid.
     */
    private PaymentHelper paymentHelper;
    private Resources resources;
    /**
     * Set false in onCreate and true on the first focus gain, so onWindowFocusChanged starts
     * payment at most once.
     */
    private boolean paymentStarted;

    public ScanCodePayHandler(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Replaces the whole content view. It is called from both onCreate and onConfigurationChanged,
     * so the spinner layout comes back after a configuration change.
     */
    private void showLoadingView() {
        activity.setContentView(R.layout.netease_mpay__loading);
        View loadingBackground = activity.findViewById(R.id.netease_mpay__loading_background);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.netease_mpay__loading_rotate);
        loadingBackground.startAnimation(anim);
    }

    /**
     * Finishes with a ResultReLogin that carries the given message and false.
     */
    private void showMessage(String message) {
        new ResultReLogin(message, false).finishActivity(activity);
    }

    /**
     * A payment needs a stored account for the order's uid that has a non-empty token.
     * Otherwise the user is sent through a guest check or a login prompt.
     */
    private void startPayment() {
        // Accounts are stored per game id, and a match is found by the uid that the pay action
        // holds.
        AccountManager manager = new AccountManager(activity, ((QrPayIntent) request).getGameId());
        AccountInfo account = manager.getAccounts().findByUid(((QrPayIntent) request).payAction.getUid());
        if (account != null && !TextUtils.isEmpty(account.token)) {
            if (((QrPayIntent) request).payAction instanceof QrPayIntent.OrderPayAction) {
                LoginResponse2 response = ((QrPayIntent.OrderPayAction) ((QrPayIntent) request).payAction).orderInfo;
                // The callback keeps the order response, though its onFinish reads only the result
                // code.
                paymentHelper.pay(response.orderId, null, account, null, new PaymentFinishCallback(response));

                // The QR confirmation is sent right after the payment is requested, and only when
                // the order has a non-empty confirmId.
                if (!TextUtils.isEmpty(response.confirmId)) {
                    ConfirmApi.getInstance().confirmQrCodePay(response.confirmId, response.orderId);
                }
            } else if (((QrPayIntent) request).payAction instanceof QrPayIntent.OrderIndexPayAction) {
                // An order-index action with a usable account finishes with BackIntent and does
                // not pay here.
                new BackIntent().finishActivity(activity);
            }
        } else {
            // guest orders cannot be paid while guest accounts exist on this device
            if (((QrPayIntent) request).payAction instanceof QrPayIntent.OrderPayAction && ((QrPayIntent.OrderPayAction) ((QrPayIntent) request).payAction).orderInfo.payer.accountType == 2 && (manager.getAccounts().findByType(2).size() > 0)) {
                // Pressing OK finishes the flow as failed and also cancels the pending
                // confirmation.
                new Alerter(activity).showAlertWithListener(resources.getString(R.string.netease_mpay__scancode_err_no_pay_guest), resources.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissPayFlow(true);
                    }
                });
            } else {
                // This path is taken when no matching account with a token exists and the guest
                // case above does not apply. OK starts a login, and Cancel ends the flow with the
                // confirmation cancelled.
                new Alerter(activity).showMessageDialog(resources.getString(R.string.netease_mpay__scancode_pay_no_account), resources.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The login gets the request's arguments and the value 2. Only
                        // onLoginSuccess does anything; the other callbacks are left empty.
                        ApiManager.getInstance().login(activity, ((QrPayIntent) request).getArgs(), ActionIntent.LoginAction.SCAN_CODE_OTHER_LOGIN, null, null, new AuthenticationCallback() {
                            @Override
                            public void onDialogFinish() {
                            }

                            @Override
                            public void onRealNameVerified() {
                            }

                            @Override
                            public void onReachAASTimeout() {
                            }

                            @Override
                            public void onAASLeftTime(boolean cancelable, long leftSeconds) {
                            }

                            @Override
                            public void onLogout(String userName, boolean isForce) {
                            }

                            @Override
                            public void onLoginSuccess(User user) {
                                // startPayment runs again with a fresh account lookup. If the
                                // login left no token stored for this uid, the user is prompted
                                // once more.
                                startPayment();
                            }

                            @Override
                            public void onGuestBindSuccess(User user) {
                            }
                        }, 2);
                    }
                }, resources.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissPayFlow(true);
                    }
                }, false);
            }
        }
    }

    /**
     * Finishes as canceled and withdraws any pending confirmation.
     */
    private void closeAfterCancel() {
        new ResultCanceled().finishActivity(activity);
        cancelPendingPay();
    }

    /**
     * Always finishes with LoginFailedIntent. doCancel decides whether the confirmation is also
     * withdrawn.
     */
    private void dismissPayFlow(boolean doCancel) {
        new LoginFailedIntent().finishActivity(activity);
        if (doCancel) {
            cancelPendingPay();
        }
    }

    /**
     * Does nothing for order-index actions or for orders without a confirmId.
     */
    private void cancelPendingPay() {
        if (((QrPayIntent) request).payAction instanceof QrPayIntent.OrderPayAction) {
            LoginResponse2 response = ((QrPayIntent.OrderPayAction) ((QrPayIntent) request).payAction).orderInfo;
            if (!TextUtils.isEmpty(response.confirmId)) {
                ConfirmApi.getInstance().cancelQrCodePay(response.confirmId, response.orderId);
            }
        }
    }

    protected QrPayIntent createParams(Intent intent) {
        return new QrPayIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);

        // The 2 matches the value passed to ApiManager.login in startPayment. Any result that is
        // not ResultLoginData, including null, is treated as a cancel.
        if (requestCode == 2 && !(result instanceof ResultLoginData)) {
            closeAfterCancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showLoadingView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoadingView();
        this.resources = activity.getResources();

        // A missing or invalid pay action finishes with the no-user message. Because this returns
        // before paymentHelper is built, the title bar is never hidden in that case.
        if (((QrPayIntent) request).payAction == null || !((QrPayIntent) request).payAction.isValid()) {
            showMessage(resources.getString(R.string.netease_mpay__scancode_err_pay_no_user));
            return;
        }
        this.paymentStarted = false;
        this.paymentHelper = new PaymentHelper(this.activity, ((QrPayIntent) request).getConfig(), ((QrPayIntent) request).getGameId(), ((QrPayIntent) request).getUserType());

        // The title bar is hidden when present, which leaves only the loading spinner visible.
        View titleBar = getActionBar();
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Payment waits until the window first has focus; later focus changes are ignored.
        if (!paymentStarted && hasFocus) {
            paymentStarted = true;
            startPayment();
        }
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
    }

    private class PaymentFinishCallback implements PaymentCallback {
        private final LoginResponse2 response;

        public PaymentFinishCallback(LoginResponse2 r) {
            response = r;
        }

        @Override
        public void onFinish(int code, PaymentResult result) {
            // Any code other than 1 finishes the flow as failed. For example, code 4 also cancels
            // the confirmation, while code 3 does not. Code 1 finishes with the pay-failure
            // message through showMessage.
            if (code != 1) {
                boolean doCancel = (code == 4);
                dismissPayFlow(doCancel);
            } else {
                showMessage(resources.getString(R.string.netease_mpay__scancode_pay_failure));
            }

        }
    }
}
