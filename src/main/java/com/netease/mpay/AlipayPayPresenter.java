/*
 * Runs one Alipay payment screen. onCreate sends an order request with this presenter as the
 * callback, and the order response arriving in onSuccess goes to dispatchPay, which chooses either
 * the cloud bridge pay executor or the Alipay SDK PayTask. Both paths finish in a TaskExecutor
 * task that reports either through mNavigator or through the static main-thread handler
 * sResultHandler. That handler is rebuilt by initHandler before each payment and cleared in
 * onAttach. Request errors go through handleRequestError, whose retry reruns the order request,
 * and the back and close buttons report an unknown outcome.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.netease.mpay.bridge.BridgeParser;
import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.login.AccountBindTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.plugin.Callback;
import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.TaskExecutor;

import java.util.Map;

import org.json.JSONObject;

public class AlipayPayPresenter extends PayPresenter implements RequestCallback {
    /**
     * Created in onCreate; every result path below calls it, so no result may be reported before
     * onCreate has run.
     */
    private PaymentNotifier mNavigator;

    /**
     * Static, so all instances share it; each initHandler call replaces it, onAttach sets it to
     * null, and both posting paths check it for null before sending.
     */
    private static Handler sResultHandler;

    public AlipayPayPresenter(FragmentActivity activity) {
        super(activity);
    }

    // 强制窗口退出全屏
    private void applySecureFlag() {
        Window window = activity.getWindow();
        if (window != null) {
            // Window.setFlags changes only the bits under the mask, so this value and mask
            // together clear FLAG_FULLSCREEN and leave FLAG_FORCE_NOT_FULLSCREEN unset.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * onCreate and the pay paths cast request back to AuthIntentParams, so an override returning
     * another GameIntent type would throw ClassCastException there.
     */
    protected AuthIntentParams buildParams(Intent intent) {
        return new AuthIntentParams(intent);
    }

    /**
     * 初始化handler
     */
    protected void initHandler() {
        // Bound to the main looper so that results posted from background tasks are handled on the
        // UI thread.
        sResultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String resultStatus = null;
                // Only messages with what 101 and a non-null object are read, and the object is
                // cast to String; anything else leaves the status null, which ends in the unknown
                // result below.
                if (null != msg && msg.what == 101 && null != msg.obj) {
                    Object obj = msg.obj;
                    resultStatus = (String) obj;
                }
                // resultStatus 为"9000"代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Logger.log("mpay-cloud,applyPayWithExecutor,pay success，9000,retSuccess");
                    mNavigator.notifySuccess(PayResultIntent2.PayRedirect.ORDER_RESULT);
                    return;
                } else if (TextUtils.equals(resultStatus, "4000") || TextUtils.equals(resultStatus, "6001")) {
                    Logger.log("mpay-cloud,applyPayWithExecutor,pay failed，4000或6001,retFailure");
                    mNavigator.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT,null);
                    return;
                }
                Logger.log("mpay-cloud,applyPayWithExecutor,pay unknow");
                mNavigator.notifyUnknownChannel(PayResultIntent2.PayRedirect.ORDER_RESULT);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
        // Built before runOrderRequest because the response and error handlers both use it.
        mNavigator = new PaymentNotifier(activity, request);
        showCloseButton(false);
        showBackButton(((AuthIntentParams) request).showBack);
        showHelpButton(false);
        setTitle2(((AuthIntentParams) request).channel.channelName);
        // The order request starts as soon as the screen is built; its response arrives in
        // onSuccess.
        runOrderRequest();
    }

    @Override
    public void onFailure(RequestCallback.ErrorCode2 code, final String warning) {
        // Retry reissues the whole order request; cancel and error results both report a channel
        // error carrying the server warning, and logout forwards the same warning.
        handleRequestError(code, warning, new RetryCallback() {
            @Override
            public void onRetry() {
                runOrderRequest();
            }

            @Override
            public void onCancel() {
                mNavigator.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT,warning);
            }

            @Override
            public void onErrorResult() {
                mNavigator.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT,warning);
            }

            @Override
            public void onLogout() {
                mNavigator.notifyLogout(PayResultIntent2.PayRedirect.ORDER_RESULT,warning);
            }
        });
    }

    /**
     * Sends {"m":"payAli","order":orderInfo} as a JSON string to the bridge's pay executor and
     * maps the integer code from its callback to a result.
     */
    protected void payWithAlipay(AlipayOrderResponse response) {
        final String orderInfo = response.orderInfo;
        Logger.log("mpay-cloud,applyPayWithExecutor,start");
        AnalyticsTracker.logCloudGamePayStart(activity, "payAli", ((AuthIntentParams) request).getGameId());
        JSONObject payObj = new JSONObject();
        // A failing put is only logged, and the partly built JSON is still sent.
        try {
            payObj.put("m", "payAli");
            payObj.put("order", orderInfo);
        } catch (Exception e) {
            Logger.logException(e);
        }
        Logger.log("mpay-cloud,applyPayWithExecutor,alipay给云平台的数据:" + payObj.toString());
        MPayBridge.getInstance().getPayExecutor().execute(payObj.toString(), new Callback() {
            @Override
            public void invoke(final int i, final String s) {
                Logger.log("mpay-cloud,applyPayWithExecutor,收到云平台的数据:" + "i:" + i + ";s:" + s);
                if (null != PayResultPage.wxPayListener) {
                    PayResultPage.wxPayListener.onWxPayChanged(true);
                }
                // Rebuilt here so that case 0 normally finds a handler; it can still be null if
                // onAttach runs before the task does.
                initHandler();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // 0 routes the parsed resultStatus through sResultHandler. 11 falls
                        // through into 13, and both report a channel error without a message. 12
                        // reports a channel error carrying s. 10 reports unknown and then records
                        // an unknown finish. Any other code does nothing.
                        switch (i) {
                            case 0:
                                Logger.log("mpay-cloud,applyPayWithExecutor,i == CODE_PAY_SUCCESS,s:" + s);
                                // For code 0 the real outcome is inside s: parsePayResult extracts
                                // a result string, and parseParams splits it into a map whose
                                // resultStatus, such as "9000", decides success in the handler.
                                String sResult = BridgeParser.parsePayResult(s).getResult();
                                Logger.log("mpay-cloud,applyPayWithExecutor,i == CODE_PAY_SUCCESS,sResult:" + sResult);
                                Map<String, String> result = BridgeParser.parseParams(sResult);
                                String resultStatus = null;
                                if (result != null) {
                                    resultStatus = result.get("resultStatus");
                                }
                                Message msg = new Message();
                                msg.what = 101;
                                msg.obj = resultStatus;
                                if (sResultHandler != null) {
                                    // The finish is recorded as success whenever the handler
                                    // exists, whatever resultStatus turns out to be.
                                    AnalyticsTracker.logCloudGamePayFinish(activity, "payAli", ((AuthIntentParams) request).getGameId(), "success");
                                    sResultHandler.sendMessage(msg);
                                } else {
                                    Logger.log("mpay-cloud,AlipayActivity.sHandler == null, track unknown");
                                    AnalyticsTracker.logCloudGamePayFinish(activity, "payAli", ((AuthIntentParams) request).getGameId(), "unknown");
                                }
                                return;
                            case 11:
                                Logger.log("mpay-cloud,applyPayWithExecutor,i == CODE_PAY_FAIL");
                            case 13:
                                Logger.log("mpay-cloud,applyPayWithExecutor,i == CODE_PAY_ERROR_PARAMETER");
                                Logger.log("mpay-cloud,applyPayWithExecutor,i == CODE_PAY_FAIL");
                                mNavigator.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT,null);
                                return;
                            case 12:
                                Logger.log("mpay-cloud,applyPayWithExecutor,i == CODE_PAY_USER_CANCEL,s:" + s);
                                AnalyticsTracker.logCloudGamePayFinish(activity, "payAli", ((AuthIntentParams) request).getGameId(), "cancel");
                                mNavigator.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT,s);
                                return;
                            case 10:
                                Logger.log("mpay-cloud,applyPayWithExecutor,i == CODE_PAY_UNKNOWN");
                                mNavigator.notifyUnknownChannel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                                // Unlike the other cases, this break reaches the unknown-finish
                                // analytics call after the switch.
                                break;
                            default:
                                return;
                        }
                        AnalyticsTracker.logCloudGamePayFinish(activity, "payAli", ((AuthIntentParams) request).getGameId(), "unknown");
                    }
                };
                // Runs the code mapping as a TaskExecutor task; UI-facing results then go through
                // mNavigator or the main-looper handler.
                TaskExecutor.getInstance().execute(activity, task);
            }
        });
    }


    @Override
    public void onSuccess(Object data) {
        // Cast without a check, so a response of any other type throws ClassCastException.
        AlipayOrderResponse response = (AlipayOrderResponse) data;
        dispatchPay(response);
    }

    @Override
    protected GameIntent parseIntent(Intent i) {
        return buildParams(i);
    }

    @Override
    void onBackClicked() {
        // Back leads to the order result page with an unknown outcome, whereas close goes straight
        // to the game.
        mNavigator.notifyUnknownChannel(PayResultIntent2.PayRedirect.ORDER_RESULT);
    }

    /**
     * Clears the fullscreen flag, then uses the cloud bridge only when it both supports payment
     * and has its callback class; otherwise the local Alipay SDK pays.
     */
    public void dispatchPay(AlipayOrderResponse response) {
        applySecureFlag();
        if (MPayBridge.getInstance().isPaySupported()
                && MPayBridge.getInstance().isCallbackClassExist()) {
            payWithAlipay(response);
        } else {
            payWithSdk(response);
        }
    }

    @Override
    void onCloseClicked() {
        mNavigator.notifyUnknownChannel(PayResultIntent2.PayRedirect.GAME);
    }

    protected void payWithSdk(final AlipayOrderResponse response) {
        initHandler();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs inside a
                // TaskExecutor task rather than directly here.
                PayTask pay = new PayTask(activity);
                Map<String, String> result = pay.payV2(response.orderInfo, true);
                String resultStatus = null;
                if (result != null) {
                    resultStatus = result.get("resultStatus");
                }
                Message msg = new Message();
                msg.what = 101;
                msg.obj = resultStatus;
                // Read into a local once, so an onAttach that clears the static field between the
                // check and the send cannot cause a NullPointerException.
                Handler handler = sResultHandler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        TaskExecutor.getInstance().execute(activity, task);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // After this, SDK results that arrive without a new initHandler call are dropped, and
        // bridge results are tracked as unknown.
        sResultHandler = null;
    }


    /**
     * Also called from the retry callback; each call starts a fresh AccountBindTask with the same
     * game, order and token.
     */
    protected void runOrderRequest() {
        // This presenter is the callback, so the response goes to onSuccess and errors go to
        // startPay.
        new AccountBindTask(activity,
                request.getGameId(),
                accountInfo.token,
                ((AuthIntentParams) request).orderId,
                accountInfo.token,
                this).execute();
    }

}
