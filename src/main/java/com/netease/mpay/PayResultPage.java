/*
 * Shows the outcome of a payment or deposit in the host activity. While the outcome is still
 * pending, it polls the server for the order status until the status resolves or a configured
 * deadline passes. onCreate either shows the status passed in the intent, or first launches the
 * payment activity and shows the status that comes back through onActivityResult. The last known
 * outcome sits in a PayResultCache; showResultByStatus picks a view from it, and the polling
 * callbacks replace the cache and redraw. Static listeners installed in onPause let other code set
 * the cloud-game H5 and WeChat flags that the next shown result reads and clears.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.login.OrderStatusQuery;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.ResponseStatus;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.ClientIdProvider;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

public class PayResultPage extends PayPresenter {

    /**
     * Parent that each show method empties and inflates its own result layout into. initResultView
     * looks it up again every time it resets the content view.
     */
    private ViewGroup resultContainer;
    private View depositButtonLayout;
    private Button continueButton;
    private Button depositContinueButton;
    private Button returnGameButton;
    
    /**
     * Set when the current result still needs a server check. startPolling reads and clears it
     * under a lock on the activity, so each time it is set at most one polling run starts.
     */
    private boolean polling;
    /**
     * Set through h5PayListener. The next success or failure view logs a cloud-game pay finish
     * event with h5OrderId and then clears this flag.
     */
    private boolean usingCloudGameWxPay = false;
    private String h5OrderId = "";
    /**
     * When set, the failure view shows the generic try-later text instead of the server reason.
     * The success, failure and processing views and finishWithAction clear it.
     */
    private boolean opFailureTryLater = false;
    private PayResultCache payResult;
    
    /**
     * Being static, these listeners are reachable without a reference to this page. Each onPause
     * replaces them with new instances, and onNewIntent nulls them.
     */
    public static H5PayListener h5PayListener;
    public static WxPayListener wxPayListener;

    public PayResultPage(FragmentActivity activity) {
        super(activity);
    }

    protected PayResultIntent parseParams(Intent intent) {
        return new PayResultIntent(intent);
    }

    /**
     * Only in landscape mode is the content view rebuilt from scratch and the current result
     * redrawn, keeping the container's visibility. In other modes the existing views stay as they
     * are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (AuthCompatUtils.isLandscapeMode(activity, ((PayResultIntent) request).getConfig())) {
            initResultView(null != resultContainer && View.VISIBLE == resultContainer.getVisibility());
            showResultByStatus();
        }
    }

    /**
     * There are two entry paths. If activityType or payInfo is missing, the intent already carries
     * the outcome, so it is shown at once. Polling is then scheduled after a two-second delay if
     * shouldPoll says so. Otherwise the payment activity is launched with request code 0 and the
     * container stays invisible. In that case the cache is seeded with status 2 (processing) and
     * PAY_CHANNEL_ERROR until onActivityResult replaces it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        polling = false;
        if (((PayResultIntent) request).activityType == null || ((PayResultIntent) request).payInfo == null) {
            payResult = new PayResultCache(((PayResultIntent) request).payStatus, ((PayResultIntent) request).paymentResult, ((PayResultIntent) request).resultReason, ((PayResultIntent) request).depositBalance);
            initResultView(true);
            showResultByStatus();
            polling = payResult.shouldPoll(((PayResultIntent) request).isDeposit);
            startPolling(false);
            Logger.debug("on create, start polling");
        } else {
            payResult = new PayResultCache(2, PaymentResult.PAY_CHANNEL_ERROR, null, null);
            initResultView(false);
            ActivityLauncher.launch(activity, ((PayResultIntent) request).activityType, ((PayResultIntent) request).payInfo, null, 0);
        }
    }

    /**
     * Drops the static listeners and resets the H5 and WeChat flags, so values set for a previous
     * intent don't reach the result shown for the new one.
     */
    @Override
    public void onNewIntent() {
        super.onNewIntent();
        h5PayListener = null;
        h5OrderId = "";
        wxPayListener = null;
        opFailureTryLater = false;
        usingCloudGameWxPay = false;
    }

    /**
     * Delegating here makes request a PayResultIntent, which every cast of request in this class
     * depends on.
     */
    @Override
    protected GameIntent parseIntent(Intent intent) {
        return parseParams(intent);
    }

    /**
     * Only results of type PayResultIntent2 are handled. A game redirect finishes at once with the
     * returned status. Otherwise, for request code 0 while payInfo is set (the launch from
     * onCreate), the result and order id are stored on the request and the hidden container is
     * revealed. The result is then drawn and polled the same way as on the direct path in
     * onCreate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult activityRet) {
        if(activityRet instanceof PayResultIntent2){
            final PayResultIntent2 res = (PayResultIntent2)activityRet;
            if (res.isGameRedirect()) {
                payController.finishWithResult(res.redirectDestination,res.payStatus,res.paymentResult,res.reason);
            } else if (((PayResultIntent) request).payInfo != null && 0 == requestCode) {
                ((PayResultIntent) request).setResult(res.payStatus, res.paymentResult, res.reason);
                if (((PayResultIntent) request).payInfo != null) {
                    ((PayResultIntent) request).setOrderId(((PayResultIntent) request).payInfo.orderId);
                }
                if (null != resultContainer) {
                    resultContainer.setVisibility(View.VISIBLE);
                }
                payResult = new PayResultCache(res.payStatus, res.paymentResult, res.reason, null);
                showResultByStatus();
                polling = payResult.shouldPoll(((PayResultIntent) request).isDeposit);
                startPolling(false);
                Logger.debug("on activity result, start polling");
            }
        }
    }

    /**
     * Regaining focus runs the poll at once if the flag is still set. Whichever comes first, this
     * or the delayed run started in onCreate or onActivityResult, clears the flag, so the other
     * returns without querying.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug("on focus changed" + hasFocus);
        if (hasFocus) {
            if (polling) {
                startPolling(true);
            }
        }
    }

    /**
     * Back leaves with the continue-pay redirect and the cached result, the same as the return
     * button.
     */
    @Override
    void onBackClicked() {
        finishWithAction(PayResultIntent2.PayRedirect.CONTINUE_PAY);
    }

    @Override
    void onCloseClicked() {
        finishWithAction(PayResultIntent2.PayRedirect.GAME);
        AnalyticsTracker.getInstance().trackPage(activity, "close");
    }

    /**
     * Every page-name change is also reported to the analytics tracker as a page switch.
     */
    @Override
    public void setPageName2(String pageName2) {
        super.setPageName2(pageName2);

        AnalyticsTracker.getInstance().trackPageSwitch(activity, pageName2);
    }
    
    public void setUsingCloudGameWxPay(boolean usingCloudGameWxPay) {
        this.usingCloudGameWxPay = usingCloudGameWxPay;
    }

    public void setH5OrderId(String h5OrderId) {
        this.h5OrderId = h5OrderId;
    }

    public void setOpFailureTryLater(boolean paymentUnknown) {
        this.opFailureTryLater = paymentUnknown;
    }

    // status 0 is success, 1, 3 and 4 are failures, anything else is still processing
    private void showResultByStatus() {
        Logger.info("mpay-cloud,startShowResult,mPayResultCache.payStatus:" + payResult.status);
        int status = payResult.status;
        if (status != 0) {
            if (status == 1 || status == 3 || status == 4) {
                showFailure(payResult.resultMessage);
                return;
            }
        } else {
            if (!((PayResultIntent) request).isDeposit) {
                showPaySuccess();
                return;
            }
            // A successful deposit gets the balance view only once a balance is known. With a null
            // balance it falls through to the processing view, and shouldPoll keeps polling in
            // that case. Status 2 also ends up in showProcessing.
            if (payResult.balance != null) {
                showDepositResult(payResult.balance);
                return;
            }
        }
        showProcessing();
    }

    /**
     * Clears both flags, then reports the cached status, result and message to the pay controller,
     * together with the redirect chosen by the caller.
     */
    private void finishWithAction(PayResultIntent2.PayRedirect action) {
        if (usingCloudGameWxPay) {
            usingCloudGameWxPay = false;
        }

        if (opFailureTryLater) {
            opFailureTryLater = false;
        }
        payController.finishWithResult(action, payResult.status, payResult.result, payResult.resultMessage);
    }

    /**
     * Fills in the username and, when the balance is zero or more, the balance followed by the
     * price unit string; a null or negative balance hides that line. The return-game button is
     * replaced by a pair of buttons: one continues paying, the other continues depositing. Unlike
     * the other result views, this one leaves opFailureTryLater as it is.
     */
    private void showDepositResult(Integer userBalance) {
        setPageName2("deposit_success");

        View depositResult = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__deposit_result_success, clearResultContainer());
        ((TextView) depositResult.findViewById(R.id.netease_mpay__username)).setText(accountInfo.username);
        TextView info = (TextView) depositResult.findViewById(R.id.netease_mpay__user_balance_amount);
        if (userBalance != null && userBalance >= 0) {
            info.setText(userBalance + activity.getString(R.string.netease_mpay__price_unit_dian));
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }

        returnGameButton.setVisibility(View.GONE);

        depositButtonLayout.setVisibility(View.VISIBLE);

        continueButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                finishWithAction(PayResultIntent2.PayRedirect.CONTINUE_PAY);
                AnalyticsTracker.getInstance().trackPage(activity, "return");
            }
        }.build());
        depositContinueButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                finishWithAction(PayResultIntent2.PayRedirect.CONTINUE_DEPOSIT);
                AnalyticsTracker.getInstance().trackPage(activity, "continue");
            }
        }.build());
    }

    /**
     * delivery is the reason text; when it is null or empty the try-later message is shown
     * instead, and opFailureTryLater forces that message regardless. Deposits get the same
     * two-button pair as the deposit success view. Payments get a single return-game button.
     */
    private void showFailure(String delivery) {
        Logger.info("mpay-cloud,PayResultActivity,showFailure");
        if (usingCloudGameWxPay) {
            Logger.info("mpay-cloud,PayResultActivity,showFailure,isUsingCloudGameWxPay == true, so track RESULT_FAIL");
            AnalyticsTracker.logCloudGamePayFinish(activity, "payH5", h5OrderId, "fail");
            usingCloudGameWxPay = false;
        }
        
        setPageName2(((PayResultIntent) request).isDeposit ? "deposit_fail" : "pay_fail");

        View result = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__pay_result_failure, clearResultContainer());
        ((TextView) result.findViewById(R.id.netease_mpay__order_result)).setText(((PayResultIntent) request).isDeposit ? R.string.netease_mpay__prepay_result_failed : R.string.netease_mpay__pay_fail);
        TextView reason = (TextView) result.findViewById(R.id.netease_mpay__pay_failure_reason);
        if (opFailureTryLater) {
            reason.setText(activity.getString(R.string.netease_mpay__op_failure_and_try_later));
            opFailureTryLater = false;
        } else {
            reason.setText(TextUtils.isEmpty(delivery) ? activity.getString(R.string.netease_mpay__op_failure_and_try_later) : delivery);
        }

        if (((PayResultIntent) request).isDeposit) {
            returnGameButton.setVisibility(View.GONE);
            depositButtonLayout.setVisibility(View.VISIBLE);

            continueButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    finishWithAction(PayResultIntent2.PayRedirect.CONTINUE_PAY);
                    AnalyticsTracker.getInstance().trackPage(activity, "return");
                }
            }.build());

            depositContinueButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    finishWithAction(PayResultIntent2.PayRedirect.CONTINUE_DEPOSIT);
                    AnalyticsTracker.getInstance().trackPage(activity, "continue");
                }
            }.build());
        } else {
            returnGameButton.setVisibility(View.VISIBLE);
            returnGameButton.setText(R.string.netease_mpay__return_game);
            returnGameButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    finishWithAction(PayResultIntent2.PayRedirect.CONTINUE_PAY);

                    AnalyticsTracker.getInstance().trackPage(activity, "return");
                }
            }.build());
            depositButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one status query per call. timeout is an absolute wall-clock time in milliseconds, not
     * a duration.
     */
    private void pollPayResult(final long pollingInterval, final long timeout) {
        final OrderStatusQuery query = new OrderStatusQuery(activity,
                ((PayResultIntent) request).getGameId(),
                ((PayResultIntent) request).getUserType(),
                ((PayResultIntent) request).orderId,
                false,
                new RequestCallback<ResponseStatus>() {
                    @Override
                    public void onFailure(ErrorCode2 errCode, String msg) {
                        scheduleNextPoll();
                    }

                    // isFrozen() is treated as success, and for deposits resp.subCode becomes the
                    // balance. isOk() is treated as a final failure, with resp.detail as the
                    // reason. Any other response, like a failed request, schedules another query.
                    @Override
                    public void onSuccess(ResponseStatus resp) {
                        if (resp.isFrozen()) {
                            payResult = new PayResultCache(0,
                                    PaymentResult.SUCCESS,
                                    null,
                                    ((PayResultIntent) request).isDeposit ? resp.subCode : null);
                            if (((PayResultIntent) request).isDeposit) {
                                showDepositResult(resp.subCode);
                            } else {
                                showPaySuccess();
                            }
                        } else if (resp.isOk()) {
                            payResult = new PayResultCache(1,
                                    PaymentResult.PAY_CHANNEL_ERROR,
                                    resp.detail,
                                    null);
                            showFailure(resp.detail);
                        } else {
                            scheduleNextPoll();
                        }
                    }

                    // Ignoring request time, take an interval of 3000 and a deadline 10000 ms
                    // away. Queries then run at +3 s, +6 s and +9 s. At +9 s, the next query at
                    // +12 s would pass the deadline, so the last branch waits the remaining 1000
                    // ms and then finishes. A call at or past the deadline finishes at once.
                    private void scheduleNextPoll() {
                        long now = System.currentTimeMillis();
                        if (now >= timeout) {
                            finishPolling();
                        } else if (now + pollingInterval <= timeout) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pollPayResult(pollingInterval, timeout);
                                }
                            }, pollingInterval);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishPolling();
                                }
                            }, timeout - System.currentTimeMillis());
                        }
                    }

                    // On timeout, a deposit shows the failure view with the default message. A
                    // payment leaves the page with the cached status, which is still the pending
                    // one because only the success and failure branches replace it.
                    private void finishPolling() {
                        if (((PayResultIntent) request).isDeposit) {
                            showFailure(null);
                        } else {
                            finishWithAction(PayResultIntent2.PayRedirect.CONTINUE_PAY);
                        }
                    }
                }
        );
        // Deposit queries also call requestBalance; the deposit success branch above shows
        // resp.subCode as the balance.
        if (((PayResultIntent) request).isDeposit) {
            query.requestBalance();
        }
        query.execute();
    }

    /**
     * Replaces the whole content view, so every view reference, including the buttons kept in
     * fields, is looked up again here. This must run before any show method uses those fields. The
     * container starts invisible while a launched payment activity has yet to return.
     */
    private void initResultView(boolean showContainerImmediately) {
        activity.setContentView(R.layout.netease_mpay__pay_result);
        resultContainer = (ViewGroup) activity.findViewById(R.id.netease_mpay__pay_result);
        resultContainer.setVisibility(showContainerImmediately ? View.VISIBLE : View.INVISIBLE);
        showCloseButton(true);
        showBackButton(false);
        showHelpButton(false);
        setTitle2(activity.getString(((PayResultIntent) request).isDeposit ? R.string.netease_mpay__deposit_result_page_title : R.string.netease_mpay__pay_result_page_title));

        depositButtonLayout = activity.findViewById(R.id.netease_mpay__deposit_button_layout);
        continueButton = depositButtonLayout.findViewById(R.id.netease_mpay__pay_continue);
        depositContinueButton = depositButtonLayout.findViewById(R.id.netease_mpay__deposit_continue);
        returnGameButton = activity.findViewById(R.id.netease_mpay__return_game);
    }

    /**
     * The work runs at once, or after 2000 ms on a Handler created on the calling thread. It
     * returns early if the activity is destroyed or the flag was already taken. Interval and
     * timeout come from the server config, with a separate result type for the "mobilecard"
     * channel. The deadline is counted from when the run begins, not from when it was scheduled.
     */
    private void startPolling(boolean immediately) {
        Runnable delayExecutable = new Runnable() {
            @Override
            public void run() {
                boolean doPolling;
                if (UiUtils.isActivityDestroyed(activity)) {
                    return;
                }
                synchronized (activity) {
                    doPolling = polling;
                    polling = false;
                }
                if (!doPolling) {
                    return;
                }
                ServerConfig config = new ConfigLoader(activity).load();
                final ServerConfig.PayResultType type = "mobilecard".equals(((PayResultIntent) request).channelKey) ? ServerConfig.PayResultType.MCARD_PAY_RESULT : ServerConfig.PayResultType.PAY_RESULT;
                final long pollingInterval = config.getPollingInterval(type);
                final long endTime = System.currentTimeMillis() + config.getPollingTimeout(type);
                pollPayResult(pollingInterval, endTime);
            }
        };
        if (immediately) {
            delayExecutable.run();
        } else {
            new Handler().postDelayed(delayExecutable, 2000);
        }
    }

    /**
     * When a QR-code pay message is present, it replaces the order detail block. Otherwise the
     * game icon (if any), the product name and the formatted price are filled in. The product name
     * and price views are looked up on the activity rather than on the inflated layout.
     */
    private void showPaySuccess() {
        Logger.info("mpay-cloud,PayResultActivity,showPaySuccess");
        if (usingCloudGameWxPay) {
            Logger.info("mpay-cloud,PayResultActivity,showPaySuccess,isUsingCloudGameWxPay == true, so track RESULT_SUCCESS");
            AnalyticsTracker.logCloudGamePayFinish(activity, "payH5", h5OrderId, "success");
            usingCloudGameWxPay = false;
        }

        if (opFailureTryLater) {
            opFailureTryLater = false;
        }
        setPageName2("pay_success");
        View result = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__pay_result_success, clearResultContainer());
        TextView qrCodeMessage = (TextView) result.findViewById(R.id.netease_mpay__ext_qr_code_pay_message);
        View orderDetail = result.findViewById(R.id.netease_mpay__pay_result_order_detail);
        if(((PayResultIntent) request).qrCodePayMessage!=null){
            orderDetail.setVisibility(View.GONE);
            qrCodeMessage.setVisibility(View.VISIBLE);
            qrCodeMessage.setText(((PayResultIntent) request).qrCodePayMessage);
        }else{
            qrCodeMessage.setVisibility(View.GONE);
            orderDetail.setVisibility(View.VISIBLE);

            Drawable icon = ClientIdProvider.getGameIcon(activity);
            if (null != icon) {
                ImageView gameIcon = result.findViewById(R.id.netease_mpay__game_icon);
                gameIcon.setImageDrawable(icon);
            }

            ((TextView) activity.findViewById(R.id.netease_mpay__product_name)).setText(((PayResultIntent) request).productName);
            ((TextView) activity.findViewById(R.id.netease_mpay__pay_result_price)).setText(OrderInit.formatPriceWithUnit(activity, ((PayResultIntent) request).price));
        }
        returnGameButton.setVisibility(View.VISIBLE);
        returnGameButton.setText(R.string.netease_mpay__return_game);
        returnGameButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                finishWithAction(PayResultIntent2.PayRedirect.CONTINUE_PAY);
                AnalyticsTracker.getInstance().trackPage(activity, "return");
            }
        }.build());

        depositButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a bundled HTML loading animation in a transparent WebView, with a single return
     * button. The button reads "return" for deposits and "return game" for payments. The waiting
     * text has its own string for the "mobilecard" channel.
     */
    private void showProcessing() {
        if (opFailureTryLater) {
            opFailureTryLater = false;
        }
        setPageName2(((PayResultIntent) request).isDeposit ? "deposit_loading" : "pay_loading");
        View result = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__pay_result_unknown, clearResultContainer());

        WebView webView = (WebView)result.findViewById(R.id.netease_mpay__loading_animation);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("file:///android_asset/netease_mpay/processing.html");

        returnGameButton.setVisibility(View.VISIBLE);
        returnGameButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                finishWithAction(PayResultIntent2.PayRedirect.CONTINUE_PAY);
                AnalyticsTracker.getInstance().trackPage(activity, "return");
            }
        }.build());

        depositButtonLayout.setVisibility(View.GONE);

        returnGameButton.setText(((PayResultIntent) request).isDeposit ? R.string.netease_mpay__return : R.string.netease_mpay__return_game);

        TextView indicator = (TextView) activity.findViewById(R.id.netease_mpay__pay_wait_result);
        indicator.setText("mobilecard".equals(((PayResultIntent) request).channelKey) ? R.string.netease_mpay__pay_wait_mcard_paying : R.string.netease_mpay__pay_wait_paying);
    }

    /**
     * Passing the emptied container as the inflate parent makes each new result layout replace the
     * previous one instead of stacking under it.
     */
    private ViewGroup clearResultContainer() {
        if (resultContainer != null) {
            resultContainer.removeAllViews();
        }
        return resultContainer;
    }

    /**
     * Holds the last known outcome. status uses the codes in the comment on showResultByStatus,
     * and balance is the deposit balance when known, otherwise null.
     */
    private static class PayResultCache {
        int status;
        PaymentResult result;
        String resultMessage;
        Integer balance;

        PayResultCache(int status, PaymentResult result, String resultMessage, Integer balance) {
            this.status = status;
            this.result = result;
            this.resultMessage = resultMessage;
            this.balance = balance;
        }

        /**
         * Payments poll only while processing (2). Deposits also poll after success (0) while the
         * balance is unknown. For example, status 0 with a null balance gives true for a deposit,
         * while status 0 with a balance of 50 gives false.
         */
        private boolean shouldPoll(boolean isDeposit) {
            if (isDeposit) {
                return 2 == status || (0 == status && balance == null);
            } else {
                return 2 == status;
            }
        }
    }

    interface H5PayListener {
        void onH5PayChanged(boolean isUsingCloudGameWxPay, String h5OrderId);
    }

    /**
     * Each pause installs new static listeners bound to this instance. Calls on them set the flags
     * that the next success or failure view reads.
     */
    @Override
    public void onPause() {
        super.onPause();
        h5PayListener = new H5PayListener() {
            @Override
            public void onH5PayChanged(boolean isUsingCloudGameWxPay, String h5OrderId) {
                setUsingCloudGameWxPay(isUsingCloudGameWxPay);
                setH5OrderId(h5OrderId);
            }
        };
        

        wxPayListener = new WxPayListener() {
            @Override
            public void onWxPayChanged(boolean isOpFailureTryLater) {
                setOpFailureTryLater(isOpFailureTryLater);
            }
        };
    }

    interface WxPayListener {
        void onWxPayChanged(boolean isOpFailureTryLater);
    }

}
