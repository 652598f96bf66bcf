/*
 * Runs a UnionPay payment for one order. onCreate builds the progress screen and a
 * PaymentNotifier, then either requests the order at once or first shows a dialog offering the
 * UnionPay app download. requestUnionPay gets pay data from the server through ModifyTask and
 * passes it to NEPAggregatePay.unionPay, and every outcome goes back to the game through
 * payHelper. The throttled progressCallback opens the download URL and receives the pause,
 * window-focus and new-intent signals; its onComplete then either fails the payment or goes on
 * with the request.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.login.ModifyTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.RequestCallback.ErrorCode2;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.UiUtils;
import com.netease.nepaggregate.sdk.open.NEPAggregatePay;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;

import java.util.HashMap;
import java.util.Map;

public class UnionPayController extends PayPresenter {

    /**
     * Every success, cancel and error report goes through this notifier, so it must exist before
     * requestUnionPay runs; onCreate creates it before either branch can call that method.
     */
    private PaymentNotifier payHelper;
    /**
     * Created in onCreate. onPause sends it onReady, onWindowFocusChanged sends onResult with the
     * focus flag, and onNewIntent sends confirm; the null checks cover signals that arrive before
     * it exists.
     */
    private UiUtils.ThrottledTask<String> progressCallback;

    public UnionPayController(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Requests pay data for the order with the account token and hands it to the UnionPay SDK. A
     * retry calls this method again, so each retry sends a fresh ModifyTask.
     */
    private void requestUnionPay() {
        new ModifyTask(activity, ((AuthIntentParams) request).getGameId(), accountInfo.token, ((AuthIntentParams) request).orderId, accountInfo.token, new RequestCallback<AlipayOrderResponse>() {

            @Override
            public void onFailure(ErrorCode2 errorCode, String desc) {
                // handleRequestError chooses one of four callbacks: retry, cancel, error result or
                // logout.
                handleRequestError(errorCode, desc, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        requestUnionPay();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the error prompt is reported as a channel error with the
                        // server's description, the same as an error result.
                        payHelper.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, desc);
                    }

                    @Override
                    public void onErrorResult() {
                        payHelper.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, desc);
                    }

                    @Override
                    public void onLogout() {
                        // A logout does not use the channel-error path: it finishes with status 2,
                        // PAY_CHANNEL_UNKNOWN and the server's description.
                        payHelper.finishWithResult(PayResultIntent2.PayRedirect.ORDER_RESULT, 2, PaymentResult.PAY_CHANNEL_UNKNOWN, desc);
                    }
                });
            }

            @Override
            public void onSuccess(AlipayOrderResponse aliPayResponse) {
                AnalyticsTracker.logAppResult(activity, "yunshanfu");
                NEPAggregatePay nepPay = new NEPAggregatePay(activity);
                nepPay.unionPay(aliPayResponse.payData, new NEPAggregatePayCallback() {

                    @Override
                    public void onResult(NEPAggregatePayResult payResult) {
                        // Only a non-null result whose code is SUCCESS counts as paid. A null
                        // result or any other code, including a real failure, is reported to the
                        // game as a cancel.
                        if (null != payResult && NEPAggregatePayResult.PayCode.SUCCESS == payResult.code) {
                            payHelper.notifySuccess(PayResultIntent2.PayRedirect.ORDER_RESULT);
                            AnalyticsTracker.logThirdAppResult(activity, "yunshanfu", "success");
                        } else {
                            payHelper.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                            // payInfo stays null when the SDK returned no result, so that failure
                            // log carries no pay code or description.
                            Map<String, Object> payInfo = null;
                            if (null != payResult) {
                                payInfo = new HashMap<String, Object>();
                                payInfo.put("payCode", payResult.code.getPayCode());
                                payInfo.put("payDesc", payResult.code.getPayDesc());
                            }
                            AnalyticsTracker.logThirdAppWithMap(activity, "yunshanfu", "fail",payInfo);
                        }
                    }
                });
            }
        }).execute();
    }

    protected AuthIntentParams createParams(Intent intent) {
        return new AuthIntentParams(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressCallback = new UiUtils.ThrottledTask<String>() {
            @Override
            public boolean isValid(String url) {
                // Opens the download URL and returns openUrl's boolean as the task's isValid
                // result.
                return UiUtils.openUrl(activity, url);
            }

            @Override
            public void onComplete() {
                // Checks the installation again. If the channel needs the app and the package is
                // still missing, the payment ends with a channel error that has no description.
                // Otherwise the order is requested even without the app.
                if (((AuthIntentParams) request).channel.appRequired && !PackageUtils.isPackageInstalled(activity, "com.unionpay")) {
                    payHelper.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, null);
                } else {
                    requestUnionPay();
                }
            }
        };

        // Shows the progress-dialog layout while the order request or the download dialog is
        // pending.
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
        showCloseButton(false);
        showBackButton(((AuthIntentParams) request).showBack);
        showHelpButton(false);
        setTitle2(((AuthIntentParams) request).channel.channelName);
        // Takes the parsed request. It must be set here, before the branch below, because
        // requestUnionPay's callbacks use it.
        payHelper = new PaymentNotifier(activity, request);

        // Goes straight to the request when the app is installed or no download URL is configured.
        // For example, with the app missing and an empty downloadUrl, the request still starts,
        // even if appRequired is true, and the dialog is skipped.
        if (PackageUtils.isPackageInstalled(activity, "com.unionpay") || TextUtils.isEmpty(((AuthIntentParams) request).channel.downloadUrl)) {
            requestUnionPay();
        } else {
            // The positive button starts progressCallback with the download URL. The label and
            // action of the negative button depend on appRequired: Cancel ends with a channel
            // error, and Continue Pay requests the order without the app.
            getToaster().showMessageDialog(((AuthIntentParams) request).channel.downloadTip, activity.getString(R.string.netease_mpay__go_download), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (progressCallback != null) {
                        progressCallback.start(((AuthIntentParams) request).channel.downloadUrl);
                    }
                }
            }, ((AuthIntentParams) request).channel.appRequired ? activity.getString(R.string.netease_mpay__cancel) : activity.getString(R.string.netease_mpay__continue_pay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (((AuthIntentParams) request).channel.appRequired) {
                        payHelper.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, null);
                    } else {
                        requestUnionPay();
                    }
                }
            }, false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (progressCallback != null) {
            // Passes each focus change to the throttled task.
            progressCallback.onResult(hasFocus);
        }
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    @Override
    void onBackClicked() {
        // Back cancels with the ORDER_RESULT redirect. Close below cancels with the GAME redirect
        // instead.
        payHelper.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
    }

    @Override
    void onCloseClicked() {
        payHelper.notifyCancel(PayResultIntent2.PayRedirect.GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressCallback != null) {
            // Pausing, for example while the download page is open, sends onReady to the throttled
            // task.
            progressCallback.onReady();
        }
    }

    @Override
    public void onNewIntent() {
        super.onDestroy();
        if (progressCallback != null) {
            // A new intent sends confirm to the throttled task.
            progressCallback.confirm();
        }
    }
}
