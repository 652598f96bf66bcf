/*
 * Adds navigation helpers for the sign-and-pay flow, and each one launches the next screen through
 * ActivityLauncher. Every launch carries request.getArgs(), so request must already be set before
 * any helper runs. The result, channel-dispatch and QR code launches load ServerConfig again on
 * each call. From it they pass a polling interval and timeout read under a single shared key.
 * PollTask gathers an order id and sign method and then opens the result screen.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.intent.ChannelPayIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.SignMethodPayIntent;
import com.netease.mpay.intent.SignMethodsIntent;
import com.netease.mpay.intent.SignOrderIntent;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.SignMethods;

/**
 * 代扣渠道选取基础类，具备支付结果页跳转、渠道选取页跳转
 */
public abstract class SignPayBasePresenter<T extends GameIntent> extends BasePresenter<T> {

    /**
     * This one key selects the polling interval and timeout for every launch below that passes
     * polling values, not just the QR code one.
     */
    final ServerConfig.PayResultType resultKey = ServerConfig.PayResultType.QR_CODE_PAY_RESULT;

    public SignPayBasePresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The result screen receives the order id and sign method, along with polling settings read
     * from a freshly loaded ServerConfig.
     */
    protected void openPayResult(SignMethods.SignMethod signMethod, String orderId) {
        ServerConfig serverConfig = new ConfigLoader(activity).load();
        ActivityLauncher.launch(activity,
                ActivityLauncher.ActivityType.SignPayLoadResultActivity,
                new SignOrderIntent(request.getArgs(),
                        serverConfig.getPollingInterval(resultKey),
                        serverConfig.getPollingTimeout(resultKey),
                        signMethod, orderId), null, 2);
    }


    /**
     * Follows the same pattern as openPayResult but targets the channel dispatch screen. It uses a
     * ChannelPayIntent that also carries the order description and amount strings.
     */
    protected void openPayChannel(OrderInit.PayChannel payChannel, String orderId, String orderDesc, String orderAmount) {
        ServerConfig serverConfig = new ConfigLoader(activity).load();
        ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.SignPayDispatchPayChannelActivity,
                new ChannelPayIntent(request.getArgs(), serverConfig.getPollingInterval(resultKey),
                        serverConfig.getPollingTimeout(resultKey),
                        payChannel, orderId, orderDesc, orderAmount), null, 2);
    }

    /**
     * This is the only helper here without polling settings. It passes 3 as the final launch
     * argument, where the other helpers pass 2.
     */
    protected void openChannelSelect(SignMethods signMethods) {
        ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.SignChannelSelectActivity,
                new SignMethodsIntent(request.getArgs(), signMethods), null, 3);
    }


    /**
     * Builds a SignMethodPayIntent, the request type that SignQrCodePresenter parses, for the QR
     * code dispatch screen.
     */
    protected void openQrCodePay(SignMethods.SignMethod signMethod, String orderId) {
        ServerConfig serverConfig = new ConfigLoader(activity).load();
        ActivityLauncher.launch(activity,
                ActivityLauncher.ActivityType.SignPayDispatchQrCodeActivity,
                new SignMethodPayIntent(request.getArgs(),
                        serverConfig.getPollingInterval(resultKey),
                        serverConfig.getPollingTimeout(resultKey),
                        signMethod, orderId), null, 2);
    }

    /**
     * Collects a channel name and sign method, then opens the pay result screen. withOrderId clears
     * any method set earlier.
     */
    protected class PollTask {
        /**
         * poll passes this value to openPayResult as its orderId argument.
         */
        String channelName;
        SignMethods.SignMethod signMethod;

        PollTask withSignMethod(SignMethods.SignMethod signMethod) {
            this.signMethod = signMethod;
            return this;
        }

        /**
         * The argument is stored in channelName. Because the method is reset here, withSignMethod
         * must be called after withOrderId, not before, for the method to survive.
         */
        PollTask withOrderId(String channelName) {
            this.channelName = channelName;
            this.signMethod = null;
            return this;
        }


        /**
         * Sets both fields in one step and overwrites anything set by the builder calls. It
         * launches nothing; only poll does that.
         */
        PollTask start(String channelName, SignMethods.SignMethod signMethod) {
            this.channelName = channelName;
            this.signMethod = signMethod;
            return this;
        }

        /**
         * Passes a null sign method when withOrderId was the last call made. Each call launches a
         * new result screen.
         */
        void poll() {
            openPayResult(signMethod, channelName);
        }
    }

}
