package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.LoginIntent2;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.login.UnbindTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.view.login.MobileSetPasswordPage;

/**
 * Presenter for the password page shown on the SMS-verify path. Submitting a password runs an
 * UnbindTask with the account's token (the set-password request).
 */
public class SmsVerifyPresenter extends ButtonPresenter {

    public SmsVerifyPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected LoginIntent2 createIntent(Intent intent) {
        return new LoginIntent2(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MobileSetPasswordPage(activity, ((LoginIntent2) request).account, new MobileSetPasswordPage.MobileSetPasswordCallback() {
            @Override
            public void onGoBack() {
                goBack();
            }

            @Override
            public void onNavigateBack() {
                navigateBack();
            }

            @Override
            public void onPasswordSubmit(String password) {
                new UnbindTask(activity, ((LoginIntent2) request).getGameId(), ((LoginIntent2) request).getUserType(), ((LoginIntent2) request).token, password, new RequestCallback<Void>() {
                    @Override
                    public void onError(ErrorCode2 errorCode, String message) {
                        handleError(errorCode, message, ((LoginIntent2) request).accountId);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        // In the LOGIN flow, success logs in with the intent's account. Every
                        // other flow goes through navigateBack.
                        switch (((LoginIntent2) request).flow) {
                            case LOGIN:
                                ((LoginIntent2) request).loginWithUid(activity, ((LoginIntent2) request).accountId);
                                break;
                            default:
                                onNavigateBack();
                                break;
                        }
                    }
                }).execute();
            }

            @Override
            public void showError(String message) {
                toast(message);
            }
        }).show();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createIntent(intent);
    }

    @Override
    public void navigateBack() {
        // Backing out logs in with the account only in the LOGIN flow when the step is not mandatory.
        // Otherwise the caller receives LoginFailedIntent.
        if (MobileLoginIntent.IntentFlow.LOGIN == ((LoginIntent2) request).flow && !((LoginIntent2) request).mandatory) {
            ((LoginIntent2) request).loginWithUid(activity, ((LoginIntent2) request).accountId);
        } else {
            ((LoginIntent2) request).handleResult(activity, new LoginFailedIntent());
        }
    }
}
