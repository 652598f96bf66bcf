package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.GameLogin;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.server.response.urslogin.EmailRelatedMobile;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.CaptchaHelper;

/**
 * urs手机验证码登录的输入账号页。
 */
public class UrsInputLoginPage extends ButtonPresenter {

    private com.netease.mpay.view.login.UrsSmsLoginPage.UrsSmsListener callbacks = new com.netease.mpay.view.login.UrsSmsLoginPage.UrsSmsListener() {

        @Override
        public void onGoBack() {
            UrsInputLoginPage.this.goBack();
        }

        @Override
        public void onNavigateBack() {
            UrsInputLoginPage.this.navigateBack();
        }

        @Override
        public void requestSmsCode(String email, com.netease.mpay.view.login2.UrsSmsLoginPresenter.OnSmsFetchedListener listener) {
            // Finds the mobiles bound to the email before any SMS is sent.
            new com.netease.mpay.login.UrsBindPhoneRequest(activity,
                    ((AuthIntent) request).getGameId(),
                    ((AuthIntent) request).getUserType(),
                    email,
                    new RequestCallback<com.netease.mpay.server.response.urslogin.EmailRelatedMobileResponse>() {
                        @Override
                        public void onSuccess(com.netease.mpay.server.response.urslogin.EmailRelatedMobileResponse response) {
                            // Goes on only when there is exactly one bound mobile. Zero or several
                            // both show the same "no bound phone" toast, and the listener is not
                            // called.
                            if (response.mobiles.size() == 1) {
                                listener.onSmsFetched(response.mobiles.get(0), email);
                            } else {
                                toast(activity.getResources().getString(R.string.netease_mpay__urs_login_no_bind_phone));
                            }
                        }

                        @Override
                        public void onError(ErrorCode2 errorCode, String errorMsg) {
                            // On a lookup error the listener is never called, so the view gets no
                            // callback.
                            handleError(errorCode, errorMsg, null);
                        }
                    }).start();
        }

        @Override
        public void showError(String error) {
            toast(error);
        }

        @Override
        public void showInvalidEmail() {
            toast(ContactUtils.getServerString(activity, ((AuthIntent) request).getGameId(), R.string.netease_mpay__login_err_format_template, 1));
        }

        @Override
        public void showEmptyAccount() {
            toast(ContactUtils.getServerString(activity, ((AuthIntent) request).getGameId(), R.string.netease_mpay__login_input_urs_template, 1));
        }

        @Override
        public void resendSms(EmailRelatedMobile mobile, String email, final com.netease.mpay.view.login2.UrsSmsLoginPresenter.OnSmsSentListener callback) {
            // The send parameters pair the email stored on the bound mobile record with the email
            // the user typed.
            new com.netease.mpay.login.SmsCaptchaRequest(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(), new com.netease.mpay.login.SmsCaptchaRequest.SmsSendParams(mobile.email, email), true, new com.netease.mpay.login.SmsCaptchaRequest.SmsCaptchaCallback() {
                @Override
                public void onSuccess() {
                    toast(activity.getString(R.string.netease_mpay__sms_send_success));
                    callback.onSmsSent();
                }

                @Override
                public void onFailure(String msg, final ServerException.ServerErrorInfo errorInfo) {
                    // When errorInfo is present, the server asks the user to send an SMS uplink
                    // instead. A dialog shows the number and content to send.
                    if (errorInfo != null) {
                        Resources resources = activity.getResources();
                        // The template is filled with the uplink number first, then the message
                        // content.
                        String message = String.format(resources.getString(R.string.netease_mpay__login_upload_sms_template),
                                errorInfo.smsNumber,
                                errorInfo.smsContent);
                        Alerter alerter = new Alerter(activity);
                        alerter.setStatTags("sms_up_alert", "send", "cancel");
                        alerter.showMessageDialog(message,
                                resources.getString(R.string.netease_mpay__login_send_captcha),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CaptchaHelper.sendSms(activity, errorInfo.smsContent, errorInfo.smsNumber);
                                    }
                                }, resources.getString(R.string.netease_mpay__cancel), null, true);
                    } else {
                        // With no errorInfo, only the server message is shown, and the callback is
                        // not called.
                        toast(msg);
                    }
                }
            }).start();
        }

        @Override
        public void loginWithSms(String email, String mobile, String captcha, final com.netease.mpay.view.login2.UrsSmsLoginPresenter.OnLoginDoneListener2 callback) {
            attemptCaptchaLogin(email, mobile, captcha, callback);
        }
    };

    public UrsInputLoginPage(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Logs in with mobile, captcha and email. The true flag is passed as-is to GameLogin.
     */
    private void attemptCaptchaLogin(String email, String mobile, String captcha, final com.netease.mpay.view.login2.UrsSmsLoginPresenter.OnLoginDoneListener2 callback) {
        new GameLogin(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(), ((AuthIntent) request).toAccountInfo(), mobile, captcha, email, true,
                new BaseLoginTask.LoginCallback() {
                    @Override
                    public void onError(RequestCallback.ErrorCode2 errorCode, String errorMsg) {
                        handleError(errorCode, errorMsg, null);

                        // ERR_RETRY leaves the view waiting, because another attempt is expected.
                        // Every other error ends the pending state through onDone.
                        if (errorCode != RequestCallback.ErrorCode2.ERR_RETRY) {
                            callback.onDone();
                        }
                    }

                    @Override
                    public void onSuccess(String accountName, LoginResponse3 profile) {
                        ((AuthIntent) request).handleResult(activity, new ResultLoginData(accountName, profile));
                    }
                }).start();
    }

    @Override
    protected GameIntent parseIntent(Intent origin) {
        return wrapIntent(origin);
    }

    protected AuthIntent wrapIntent(Intent origin) {
        return new AuthIntent(origin);
    }

    /**
     * The view is built after super.onCreate, because the intent fields it reads come from
     * parseIntent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountSettings accountSettings = new com.netease.mpay.data.AccountManager(activity, ((AuthIntent) request).getGameId()).getSettingsStore().getSettings();
        // The input hint is a server string for this account id.
        com.netease.mpay.view.login.UrsSmsLoginPage page = new com.netease.mpay.view.login.UrsSmsLoginPage(activity,
                ContactUtils.getServerString(activity, ((AuthIntent) request).getGameId(), R.string.netease_mpay__login_input_urs_template, 1),
                callbacks, createButton(accountSettings));
        page.show();
    }
}
