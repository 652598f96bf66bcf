/*
 * Drives the mobile verification page for a MobileVerifyIntent: sending an SMS code, submitting it
 * and leaving the step. The page callback sends codes through SmsCaptchaRequest and submits them
 * through SmsLoginTask. A successful login goes to ApiManager.handleLoginResponse, whose results
 * come back into this presenter's onActivityResult. Skipping and back navigation share one rule: a
 * mandatory step ends with LoginFailedIntent, and an optional one logs in with the intent's
 * backResult.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.MobileVerifyIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.SmsCaptchaRequest;
import com.netease.mpay.login.SmsLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.view.login.MobileVerifyPage;
import com.netease.mpay.view.login2.SmsLoginView;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.CaptchaHelper;

public class SmsLoginPresenter extends ButtonPresenter {

    /**
     * Built and shown in onCreate; nothing else in this class reads it.
     */
    private MobileVerifyPage view;

    public SmsLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected MobileVerifyIntent createIntent(Intent intent) {
        return new MobileVerifyIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new MobileVerifyPage(activity, new MobileVerifyPage.MobileVerifyParams(((MobileVerifyIntent) request).mobile, ((MobileVerifyIntent) request).mandatory), new MobileVerifyPage.MobileVerifyCallback() {
            @Override
            public void onGoBack() {
                goBack();
            }

            @Override
            public void onNavigateBack() {
                navigateBack();
            }

            @Override
            public void onAssistClick() {
                // Same appeal code 2 as the password login presenter.
                SmsLoginPresenter.this.openAppeal(2);
            }

            @Override
            public void setCountdownListener(final SmsLoginView.CountdownListener countdown) {
                // The code request starts as soon as the page hands over its countdown; if the
                // request's success callback fires, it is routed to handleError as a logout
                // carrying backResult.
                new SmsCaptchaRequest(activity, ((MobileVerifyIntent) request).getGameId(), ((MobileVerifyIntent) request).getUserType(), new SmsCaptchaRequest.SmsCaptchaLogoutCallback(((MobileVerifyIntent) request).backResult) {
                    @Override
                    public void onSuccess(String message) {
                        handleError(RequestCallback.ErrorCode2.ERR_LOGOUT, message, ((MobileVerifyIntent) request).backResult);
                    }
                }, true, new SmsCaptchaRequest.SmsCaptchaCallback() {
                    @Override
                    public void onSent() {
                        toast(activity.getString(R.string.netease_mpay__sms_send_success));
                        countdown.startCountdown();
                    }

                    @Override
                    public void onFailed(String message, final ServerException.ServerErrorInfo errorInfo) {
                        // Same failure handling as the password page: error info opens the SMS
                        // alert, otherwise the message is shown as a toast.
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
                        // The countdown stops after either branch.
                        countdown.stopCountdown();
                    }
                }).execute();
            }

            @Override
            public void onSkipClick() {
                // Mandatory steps fail the login; optional ones log in with backResult.
                // navigateBack applies the same rule, so skip and back always end the same way.
                if (((MobileVerifyIntent) request).mandatory) {
                    ((MobileVerifyIntent) request).handleResult(activity, new LoginFailedIntent());
                } else {
                    ((MobileVerifyIntent) request).loginWithUid(activity, ((MobileVerifyIntent) request).backResult);
                }
            }

            @Override
            public void showError(String message) {
                toast(message);
            }

            @Override
            public void onSmsSubmit(String vcode) {
                // Empty or null codes show a prompt and send no request.
                if (TextUtils.isEmpty(vcode)) {
                    toast(activity.getString(R.string.netease_mpay__login_input_captcha));
                } else {
                    // Besides the code, the task gets backResult and the mandatory flag from the
                    // intent.
                    new SmsLoginTask(activity, ((MobileVerifyIntent) request).getGameId(), ((MobileVerifyIntent) request).getUserType(), ((MobileVerifyIntent) request).toAccountInfo(),
                            ((MobileVerifyIntent) request).backResult, vcode, ((MobileVerifyIntent) request).mandatory, new BaseLoginTask.LoginCallback() {
                        @Override
                        public void onFailure(RequestCallback.ErrorCode2 errorCode, String message) {
                            // Failures go to handleError with backResult, as the logout path above
                            // does.
                            handleError(errorCode, message, ((MobileVerifyIntent) request).backResult);
                        }

                        @Override
                        public void onSuccess(String message, LoginResponse3 userInfo) {
                            // The value 3 and a callback are passed to handleLoginResponse; the
                            // callback forwards each result to this presenter's onActivityResult,
                            // so the handling there is shared with ordinary activity results.
                            ApiManager.getInstance().handleLoginResponse(activity, ((MobileVerifyIntent) request).getOriginIntent(), message, userInfo, null, 3,
                                    new ApiManager.ActivityResultCallback() {
                                @Override
                                public void onResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
                                    onActivityResult(requestCode, resultCode, data, result);
                                }
                            });
                        }
                    }).execute();
                }
            }
        });
        // Shown only after the page and its callback are fully built.
        view.show();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createIntent(intent);
    }

    /**
     * Replaces the inherited back handling with the mandatory/optional rule that onSkipClick uses.
     */
    @Override
    public void navigateBack() {
        if (((MobileVerifyIntent) request).mandatory) {
            ((MobileVerifyIntent) request).handleResult(activity, new LoginFailedIntent());
        } else {
            ((MobileVerifyIntent) request).loginWithUid(activity, ((MobileVerifyIntent) request).backResult);
        }
    }
}
