/*
 * Runs the mobile login page for the mobile carried in a MobileLoginIntent, with a password path,
 * an SMS code request and account binding. onCreate builds a MobilePwdLoginPage from the intent's
 * flags and the listener, and keeps it in view so callbacks can switch between its pages. A
 * password goes to PhoneLoginTask and a code goes to BindAccountTask. Success in either hands the
 * response to sendRequest. A bind that needs a check opens the mobile-related login screen with
 * the server's ticket, help text and options.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.HelpInfoIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.BindAccountTask;
import com.netease.mpay.login.PhoneLoginTask;
import com.netease.mpay.login.SmsCaptchaRequest;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.BindCheckResponse;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.view.login.MobilePwdLoginPage;
import com.netease.mpay.view.login2.SmsLoginView;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.CaptchaHelper;

public class MobileLoginPresenter extends ButtonPresenter {

    /**
     * Set in onCreate; the listener methods call into it, so they must not fire before onCreate.
     */
    private MobilePwdLoginPage view;
    private MobilePwdLoginPage.PwdLoginCallback listener = new MobilePwdLoginPage.PwdLoginCallback() {

        @Override
        public void onGoBack() {
            goBack();
        }

        @Override
        public void onNavigateBack() {
            navigateBack();
        }

        @Override
        public void onForgetPwd() {
            // Despite the callback name, this shows the code page rather than starting a reset.
            view.showVcodePage();
        }

        @Override
        public void onPwdCancel() {
            // Opens the appeal flow with code 2, the same code the SMS login presenter passes.
            openAppeal(2);
        }

        @Override
        public void onPwdLoginSuccess(final SmsLoginView.CountdownListener countdown) {
            // Asks for an SMS code for the intent's mobile; if the request's success callback
            // fires, the caller gets a canceled result before the message is shown.
            new SmsCaptchaRequest(activity, ((MobileLoginIntent) request).getGameId(), ((MobileLoginIntent) request).getUserType(), new SmsCaptchaRequest.SmsCaptchaSuccessCallback(((MobileLoginIntent) request).mobile) {
                @Override
                public void onSuccess(String message) {
                    ((MobileLoginIntent) request).handleResult(activity, new ResultCanceled());
                    toast(message);
                }
            }, true, new SmsCaptchaRequest.SmsCaptchaCallback() {
                @Override
                public void onSent() {
                    toast(activity.getString(R.string.netease_mpay__sms_send_success));
                    countdown.startCountdown();
                }

                @Override
                public void onFailed(String message, final ServerException.ServerErrorInfo errorInfo) {
                    // With server error info, the alert fills the template with the SMS content
                    // and number, and its send button hands both to CaptchaHelper.sendSms; without
                    // it, only the message is shown.
                    if (errorInfo != null) {
                        Resources resources = activity.getResources();
                        String alertMsg = String.format(resources.getString(R.string.netease_mpay__login_upload_sms_template), errorInfo.smsContent, errorInfo.smsNumber);
                        Alerter alerter = new Alerter(activity);
                        alerter.setStatTags("sms_up_alert", "send", "cancel");
                        alerter.showMessageDialog(alertMsg, resources.getString(R.string.netease_mpay__login_send_captcha), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CaptchaHelper.sendSms(activity, errorInfo.smsContent, errorInfo.smsNumber);
                            }
                        }, resources.getString(R.string.netease_mpay__cancel), null, true);
                    } else {
                        toast(message);
                    }
                    // The countdown stops after either branch, so a failed send never leaves it
                    // running.
                    countdown.stopCountdown();
                }
            }).execute();
        }

        @Override
        public void showError(String notice) {
            toast(notice);
        }

        @Override
        public void onSwitchVcode() {
            view.showPwdPage();
        }

        @Override
        public void onPwdNotice(String pwd) {
            // TextUtils.isEmpty also catches null, so an empty or null password shows a prompt and
            // sends no request.
            if (TextUtils.isEmpty(pwd)) {
                toast(activity.getString(R.string.netease_mpay__login_input_password));
            } else {
                new PhoneLoginTask(activity, ((MobileLoginIntent) request).getGameId(), ((MobileLoginIntent) request).getUserType(), ((MobileLoginIntent) request).toAccountInfo(), ((MobileLoginIntent) request).mobile, pwd, new BaseLoginTask.LoginCallback() {
                    @Override
                    public void onFailure(RequestCallback.ErrorCode2 errorCode, String message) {
                        // A forced-SMS error switches the page before the message is shown; other
                        // failures only show the message.
                        if (RequestCallback.ErrorCode2.ERR_FORCE_SMS_LOGIN == errorCode) {
                            view.showPwdPage();
                        }
                        toast(message);
                    }

                    @Override
                    public void onSuccess(String message, LoginResponse3 userInfo) {
                        sendRequest(message, userInfo);
                    }
                }).execute();
            }
        }

        @Override
        public void onPwdError(String errorPhoneNumber) {
            // An empty value shows the enter-code prompt and sends no request.
            if (TextUtils.isEmpty(errorPhoneNumber)) {
                toast(activity.getString(R.string.netease_mpay__login_input_captcha));
            } else {
                // Binds using the intent's mobile and the value the page passed in.
                new BindAccountTask(activity, ((MobileLoginIntent) request).getGameId(), ((MobileLoginIntent) request).getUserType(), ((MobileLoginIntent) request).toAccountInfo(), ((MobileLoginIntent) request).mobile, errorPhoneNumber, new BindAccountTask.BindCallback() {
                    @Override
                    public void onError(RequestCallback.ErrorCode2 errorCode, String message) {
                        toast(message);
                        // The page is hidden on error and when a check is required, but not on
                        // success, where sendRequest takes over.
                        view.hidePwdPage();
                    }

                    @Override
                    public void onCheckRequired(BindCheckResponse data) {
                        // Request code 1; the new intent is built from the current one plus the
                        // ticket, help text and options in the check response.
                        ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.MobileRelatedLoginActivity,
                                new HelpInfoIntent((MobileLoginIntent) request, data.ticket, data.helpText, data.options), null, 1);
                        view.hidePwdPage();
                    }

                    @Override
                    public void onSuccess(String message, LoginResponse3 userInfo) {
                        sendRequest(message, userInfo);
                    }
                }).execute();
            }
        }
    };

    public MobileLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected MobileLoginIntent createIntent(Intent intent) {
        return new MobileLoginIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountSettings settings = new AccountManager(activity, ((MobileLoginIntent) request).getGameId()).getSettingsStore().getAccountSettings();
        // The page gets the intent's required and switchable flags and the mobile; the button
        // comes from this game's stored settings.
        view = new MobilePwdLoginPage(activity, new MobilePwdLoginPage.PwdLoginParams(((MobileLoginIntent) request).switches.required,
                ((MobileLoginIntent) request).switches.switchable, ((MobileLoginIntent) request).mobile), listener, createButton(settings));

        view.show();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createIntent(intent);
    }
}
