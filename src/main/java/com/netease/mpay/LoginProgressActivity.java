/*
 * Presenter that shows a progress dialog while it asks the server for an order's result, then
 * completes payment through EpayPayment and reports each outcome through a PaymentNotifier. The
 * launch intent is parsed into AuthIntentParams, whose game id, user type and order id, together
 * with the account token, make up the request. Request errors go through handleRequestError, whose
 * retry callback reruns the same request, while cancel, error, logout and the back and close
 * buttons each send a matching notification.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.server.response.EmptyResponse;
import com.netease.mpay.login.AccountTask;
import com.netease.mpay.login.netcallback.RequestCallback;

public class LoginProgressActivity extends PayPresenter {

    /**
     * Created in onCreate before the request starts; all outcomes are reported through it.
     */
    private PaymentNotifier progressView;

    public LoginProgressActivity(FragmentActivity activity) {
        super(activity);
    }

    /**
     * parseIntent delegates here, so a subclass can override this to build an AuthIntentParams
     * subtype; the casts below rely on the request being an AuthIntentParams.
     */
    protected AuthIntentParams buildParams(Intent intent) {
        return new AuthIntentParams(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);

        progressView = new PaymentNotifier(activity, request);
        showCloseButton(false);
        showBackButton(false);
        showHelpButton(false);
        // request comes from parseIntent, so it is always an AuthIntentParams here.
        setTitle2(((AuthIntentParams) request).channel.channelName);

        fetchOrderResult();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return buildParams(intent);
    }

    private void fetchOrderResult() {
        // Each call builds and executes a new AccountTask, so a retry sends a fresh request with
        // the same parameters.
        new AccountTask(activity,
                ((AuthIntentParams) request).getGameId(),
                ((AuthIntentParams) request).getUserType(),
                accountInfo.token,
                ((AuthIntentParams) request).orderId,
                new RequestCallback<EmptyResponse>() {
                    @Override
                    public void onFailure(RequestCallback.ErrorCode2 errorCode, String reason) {
                        handleRequestError(errorCode, reason, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                fetchOrderResult();
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the retry prompt and a non-retryable error both
                                // report a channel error carrying the failure reason.
                                progressView.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, reason);
                            }

                            @Override
                            public void onErrorResult() {
                                progressView.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, reason);
                            }

                            @Override
                            public void onLogout() {
                                progressView.notifyLogout(PayResultIntent2.PayRedirect.ORDER_RESULT, reason);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(EmptyResponse response) {
                        // A successful order query starts the Epay step with the response, and
                        // only that step's success or failure decides which notification is sent.
                        new EpayPayment(activity, new EpayPayment.EpayResultCallback() {
                            @Override
                            public void onFail() {
                                progressView.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, null);
                            }

                            @Override
                            public void onSuccess() {
                                progressView.notifySuccess(PayResultIntent2.PayRedirect.ORDER_RESULT);
                            }
                        }).startEpay(response);
                    }
                }).execute();
    }

    /**
     * Back and close both report an unknown channel result and differ only in redirect target:
     * order result for back, game for close.
     */
    @Override
    void onBackClicked() {
        progressView.notifyUnknownChannel(PayResultIntent2.PayRedirect.ORDER_RESULT);
    }

    @Override
    void onCloseClicked() {
        progressView.notifyUnknownChannel(PayResultIntent2.PayRedirect.GAME);
    }
}
