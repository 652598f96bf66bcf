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
import com.netease.mpay.intent.CaptchaIntentParams;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.MobileCodeTask;
import com.netease.mpay.login.OpenIdLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.view.login2.SmsLoginView;
import com.netease.mpay.view.login.VcodeLoginPage;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.CaptchaHelper;

/**
 * Captcha login page: requests a code for the mobile number in the request, then logs in with the
 * code the user enters.
 */
public class CaptchaPage extends ButtonPresenter {
    private VcodeLoginPage captchaView;
    private VcodeLoginPage.VcodeLoginCallback captchaListener = new VcodeLoginPage.VcodeLoginCallback() {
        @Override
        public void switchPage(int page) {
            captchaView.showPage(page);
        }

        @Override
        public void switchPageWithParam(final int codeType, final SmsLoginView.CountdownListener countdown) {
            MobileCodeTask task = new MobileCodeTask(activity,
                    ((CaptchaIntentParams) request).getGameId(),
                    ((CaptchaIntentParams) request).getUserType(),
                    ((CaptchaIntentParams) request).mobile,
                    codeType,
                    new MobileCodeTask.MobileCodeCallback() {
                        @Override
                        public void onSuccess() {
                            toast(activity.getString(2 == codeType
                                    ? R.string.netease_mpay__vvc_send_success
                                    : R.string.netease_mpay__sms_send_success));
                            if (countdown != null) {
                                countdown.startCountdown();
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            ((CaptchaIntentParams) request).handleResult(activity, new ResultCanceled());
                            toast(message);
                        }

                        @Override
                        public void onError(String message, ServerException.ServerErrorInfo serverErrorInfo) {
                            // When the server sends SMS details, the user is asked to send that
                            // content to that number instead; in both cases the countdown stops so
                            // the user can ask again.
                            if (serverErrorInfo != null) {
                                Resources res = activity.getResources();
                                String template = String.format(res.getString(R.string.netease_mpay__login_upload_sms_template),
                                        serverErrorInfo.smsContent,
                                        serverErrorInfo.smsNumber);
                                Alerter alerter = new Alerter(activity);
                                alerter.setStatTags("sms_up_alert", "send", "cancel");
                                alerter.showMessageDialog(template,
                                        res.getString(R.string.netease_mpay__login_send_captcha),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                CaptchaHelper.sendSms(activity,
                                                        serverErrorInfo.smsContent,
                                                        serverErrorInfo.smsNumber);
                                            }
                                        },
                                        res.getString(R.string.netease_mpay__cancel),
                                        null,
                                        true);
                            } else {
                                toast(message);
                            }
                            if (countdown != null) {
                                countdown.stopCountdown();
                            }
                        }
                    });
            task.start();
        }

        @Override
        public void switchPageWithNumber(final int page, String captcha) {
            // An empty code is rejected locally without sending a request.
            if (TextUtils.isEmpty(captcha)) {
                toast(activity.getString(R.string.netease_mpay__login_input_captcha));
                return;
            }

            OpenIdLoginTask task = new OpenIdLoginTask(activity,
                    ((CaptchaIntentParams) request).getGameId(),
                    ((CaptchaIntentParams) request).getUserType(),
                    ((CaptchaIntentParams) request).toAccountInfo(),
                    ((CaptchaIntentParams) request).mobile,
                    captcha,
                    new BaseLoginTask.LoginCallback() {
                        @Override
                        public void onError(RequestCallback.ErrorCode2 code, String message) {
                            toast(message);
                            // On a login error the given page is hidden after the toast.
                            captchaView.hidePage(page);
                        }

                        @Override
                        public void onSuccess(String loginAccessTypeShow, LoginResponse3 loginResponse3) {
                            sendRequest(loginAccessTypeShow, loginResponse3);
                        }
                    });
            task.start();
        }

        @Override
        public void showError(String message) {
            toast(message);
        }

        @Override
        public void onGoBack() {
            goBack();
        }

        @Override
        public void onNavigateBack() {
            navigateBack();
        }
    };

    public CaptchaPage(FragmentActivity activity) {
        super(activity);
    }

    protected CaptchaIntentParams parseIntent6(Intent intent) {
        return new CaptchaIntentParams(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Account settings are loaded for this game id and used to build the page's button.
        AccountSettings accountSettings = (new AccountManager(activity, ((CaptchaIntentParams) request).getGameId())).getSettingsStore().getSettings();

        captchaView = new VcodeLoginPage(activity,
                new VcodeLoginPage.VcodeLoginParams(((CaptchaIntentParams) request).mobile,
                        ((CaptchaIntentParams) request).extras),
                captchaListener,
                createButton(accountSettings));
        captchaView.show();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return parseIntent6(intent);
    }
}
