/*
 * Runs a payment through an external channel link inside a web view titled with the channel name.
 * onCreate first looks up the stored account for the request's game and account id, then hands
 * over to the subclass's initContent. loadUrlPage and loadWxPayPage take H5PayParams and do one of
 * two things: they pass the URL straight to a throttled task, or they load it in the web view and
 * wait until shouldOverrideUrlLoading sees a URL that matches the configured pattern. The
 * activity's focus, pause and new-intent events are forwarded to that task. Every outcome
 * (success, channel error, unknown, cancel, logout) is reported through the PaymentNotifier
 * created in onCreate.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.plugin.Callback;
import com.netease.mpay.server.response.H5PayParams;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.NetworkUtils;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.LoadingDialog;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.webview.WebViewBase;

import org.json.JSONObject;

public abstract class ChannelLinkPayPage extends WebViewBase {
    /**
     * Account found for the request in onCreate. If it is null or its token is empty, the page
     * ends with a logout notice before any UI is set up.
     */
    protected AccountInfo orderInfo;
    private LoadingDialog loadingDialog;
    /**
     * Throttled task built by loadUrlPage or loadWxPayPage. It stays null until one of them runs,
     * which is why every lifecycle hook checks it before forwarding.
     */
    protected UiUtils.ThrottledTask bridgeHelper;
    protected PaymentNotifier controller;
    /**
     * Pay parameters last passed to a load method. Their urlPattern decides which navigations
     * shouldOverrideUrlLoading takes away from the web view.
     */
    private H5PayParams urlRule;

    public ChannelLinkPayPage(FragmentActivity activity) {
        super(activity, R.layout.netease_mpay__channel_link_pay, R.id.netease_mpay__link_pay_webview);
    }
    
    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    /**
     * onCreate casts the request to AuthIntentParams, so an override must return that type or a
     * subclass of it.
     */
    protected AuthIntentParams createParams(Intent intent) {
        return new AuthIntentParams(intent);
    }

    /**
     * Called at the end of onCreate, and called again when the user taps retry in handleError's
     * dialog.
     */
    abstract void initContent();

    /**
     * Checked before the pay URL is opened outside the app. If it returns false, the task's
     * isValid returns false.
     */
    abstract boolean isAlive();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The notifier is created before the account check so that the logout notice can be sent
        // if the check fails.
        controller = new PaymentNotifier(activity, request);

        AccountManager manager = new AccountManager(activity, ((AuthIntentParams) request).getGameId());
        orderInfo = manager.getAccountStore().findAccount(((AuthIntentParams) request).accountId);

        // With no account or no token, a login-expired logout is reported and the title setup and
        // initContent are both skipped.
        if(orderInfo == null || TextUtils.isEmpty(orderInfo.token)){
            controller.notifyLogout(PayResultIntent2.PayRedirect.ORDER_RESULT, activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
            return;
        }

        ((TextView) activity.findViewById(R.id.netease_mpay__title_text)).setText(((AuthIntentParams) request).channel.channelName);
        // Only the back button stays in the title bar, and it asks for quit confirmation instead
        // of closing at once.
        activity.findViewById(R.id.netease_mpay__title_help).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__title_close).setVisibility(View.GONE);
        View backView = activity.findViewById(R.id.netease_mpay__title_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                confirmQuit();
            }
        }.build());

        initContent();
    }

    private void confirmQuit() {
        // The quit dialog needs the network; without it back and close cancel the payment directly.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            controller.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
            return;
        }

        // The first button (continue) cancels the payment. The second button (return) has no
        // listener and only closes the dialog.
        Alerter alerter = new Alerter(activity);
        alerter.showMessageDialog(
                activity.getString(R.string.netease_mpay__mpay_trade_quit_tip),
                activity.getString(R.string.netease_mpay__continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                    }
                },
                activity.getString(R.string.netease_mpay__return), null, true);
    }

    /**
     * Three branches. Errors that need a login report a logout. ERR_RETRY shows a dialog whose
     * retry button reruns initContent and whose cancel button reports a channel error with msg.
     * Any other code reports a channel error right away.
     */
    protected void handleError(RequestCallback.ErrorCode2 errorCode, final String msg) {
        if (errorCode.requiresLogin()) {
            controller.notifyLogout(PayResultIntent2.PayRedirect.ORDER_RESULT, msg);
        } else if (RequestCallback.ErrorCode2.ERR_RETRY == errorCode) {
            getToaster().showMessageDialog(
                    msg,
                    this.activity.getString(R.string.netease_mpay__retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            initContent();
                        }
                    },
                    this.activity.getString(R.string.netease_mpay__cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            controller.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, msg);
                        }
                    },
                    false
            );
        } else {
            controller.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, msg);
        }
    }

    protected void loadUrlPage(H5PayParams payParams) {
        if(payParams == null || TextUtils.isEmpty(payParams.url)){
            controller.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, null);
            return;
        }
        // isValid receives the URL and runs the hand-off. It takes the window out of fullscreen,
        // closes the loading dialog, and opens the URL with UiUtils.openUrl only while the page is
        // alive. Its result is whether all of that succeeded.
        bridgeHelper = new UiUtils.ThrottledTask<String>() {
            @Override
            public void onComplete() {
                // The task's completion is reported as a cancel, not a success. The real result
                // comes later through onPayResult.
                controller.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
            }

            @Override
            public boolean isValid(String arg) {
                Window window = activity.getWindow();
                if(window != null){
                    window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                boolean ok = isAlive() && UiUtils.openUrl(activity, arg);
                return ok;
            }
        };
        urlRule = payParams;
        // String.matches requires the whole URL to match the pattern, not just part of it.
        if (TextUtils.isEmpty(urlRule.urlPattern) || payParams.url.matches(urlRule.urlPattern)) {
            bridgeHelper.start(payParams.url);
        } else {
            loadingDialog = LoadingDialog.create(activity, true);
            loadingDialog.setCanceledOnTouchOutside(false);
            // Touching outside the dialog is disabled, so a cancel can only come from the dialog's
            // own cancel, and it is reported as a payment cancel.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    controller.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                }
            });
            loadingDialog.show();
            webView.loadUrl(payParams.url);
        }
    }

    /**
     * Follows the same start-or-load flow as loadUrlPage, but isValid ignores the URL. Instead it
     * tells PayResultPage.h5PayListener about the order id, when a listener is set, and passes
     * jsonObject as a string to the bridge's pay executor.
     */
    protected void loadWxPayPage(H5PayParams payParams, final JSONObject jsonObject, final String orderId) {
        if(payParams == null || TextUtils.isEmpty(payParams.url)){
            controller.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, null);
            return;
        }
        bridgeHelper = new UiUtils.ThrottledTask<String>() {
            @Override
            public void onComplete() {
                controller.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
            }

            @Override
            public boolean isValid(String arg) {
                Window window = activity.getWindow();
                if(null != window){
                    window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if(null != loadingDialog && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                if (null != PayResultPage.h5PayListener) {
                    Logger.debug("mpay-cloud,applyPayWithExecutor,PayResultActivity.isCloudGameWXPay.invoke(true, orderId)");
                    PayResultPage.h5PayListener.onH5PayChanged(true, orderId);
                }
                // The executor's code and message are only logged. Whatever comes back, the result
                // is reported as a cancel and the window is closed.
                MPayBridge.getInstance().getPayExecutor().execute(jsonObject.toString(), new Callback() {
                    @Override
                    public void invoke(int i, String s) {
                        Logger.debug("mpay-cloud,applyPayWithExecutor,微信支付mpay查询结果,retUnknown,i:" + i+";s:"+s);
                        controller.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                        closeWindow();
                    }
                });

                // Unlike loadUrlPage, this hand-off always reports success to the task, even
                // before the executor answers.
                return true;
            }
        };
        urlRule = payParams;
        if (TextUtils.isEmpty(urlRule.urlPattern) || payParams.url.matches(urlRule.urlPattern)) {
            bridgeHelper.start(payParams.url);
        } else {
            loadingDialog = LoadingDialog.create(activity, true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    controller.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                }
            });
            loadingDialog.show();
            webView.loadUrl(payParams.url);
        }
    }

    /** The pay page's report: 0 paid, 1 failed, 2 not known (the order's state is asked). */
    @Override
    public void onPayResult(int ret) {
        if (ret == 0) {
            controller.notifySuccess(PayResultIntent2.PayRedirect.ORDER_RESULT);
        } else if (ret == 1) {
            controller.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, null);
        } else {
            // Any other value, such as 2 or -1, follows the unknown-channel path so that the
            // order's state can be asked.
            controller.notifyUnknownChannel(PayResultIntent2.PayRedirect.ORDER_RESULT);
        }
    }

    /**
     * Left empty so that titles from the web page never replace the channel name set in onCreate.
     */
    @Override
    public void setTitle(String title) {
    }

    @Override
    public void changeNavigationTitle(String title) {
    }

    /**
     * Every back press goes to confirmQuit, and the method always returns true.
     */
    @Override
    public boolean isBackEnabled() {
        confirmQuit();
        return true;
    }

    /**
     * Focus changes go to onResult, pause goes to onReady, and a new intent goes to confirm. The
     * task uses these events to judge when the user has come back from the external pay app.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(bridgeHelper != null){
            bridgeHelper.onResult(hasFocus);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(bridgeHelper != null){
            bridgeHelper.onReady();
        }
    }

    @Override
    public void onNewIntent() {
        super.onNewIntent();
        if(bridgeHelper != null){
            bridgeHelper.confirm();
        }
    }

    @Override
    public boolean isActionBarShown() {
        // The base result is ignored. This method always shows the quit confirmation and returns
        // true.
        super.isActionBarShown();

        confirmQuit();
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A matching URL starts the task and returns true, so the web view does not load it. Any
        // other URL is left to the base class.
        if (!TextUtils.isEmpty(url) && url.matches(urlRule.urlPattern)) {
            if(bridgeHelper != null){
                bridgeHelper.start(url);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
