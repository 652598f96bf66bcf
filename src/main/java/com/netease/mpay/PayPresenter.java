/*
 * Base presenter for payment screens that picks how an order is paid for a chosen channel and
 * reports the outcome through a PayCallback. onCreate loads the saved account named by
 * request.accountId. The epay, ecard and password-retry paths use that account's token.
 * payWithChannel goes through the checks in a fixed order: the channel is usable, the needed app
 * is installed, an account exists, and there is enough balance. It then calls payViaEpay,
 * payViaEcard or payViaChannel, or opens the deposit-amount screen. Network failures go to
 * handleRequestError, whose RetryCallback lets each pay path run itself again. Subclasses supply
 * the back and close actions, which the title buttons and the system back key both use.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.intent.PayOrderIntent;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.login.HelpTask;
import com.netease.mpay.login.MobileSecurityTask;
import com.netease.mpay.login.PasswordVerifyTask;
import com.netease.mpay.login.ProfileTask;
import com.netease.mpay.login.VerifyTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.ProfileResponse;
import com.netease.mpay.server.response.ResponseStatus;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.SafeClickListener;

public abstract class PayPresenter<T extends PayIntent> extends BasePresenter<T> {

    /**
     * Shared by every pay path. The epay and ecard tasks send its token, and a password re-entry
     * replaces that token in place.
     */
    protected AccountInfo accountInfo;
    /**
     * Set by showBackButton. isBackEnabled reads it to choose between onBackClicked and
     * onCloseClicked, so the system back key matches the visible title button.
     */
    private boolean showBack = false;
    /**
     * Created in onCreate from the activity and the request.
     */
    protected PaymentNotifier payController;

    public PayPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * request is read right after the base onCreate, to get the game id and the account id to look
     * up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager accountManager = new AccountManager(activity, request.getGameId());
        payController = new PaymentNotifier(activity, request);
        // accountInfo can be null when no saved account matches request.accountId. payWithChannel
        // then reports a logout; the error paths below read its fields without checking.
        accountInfo = accountManager.getAccounts().findByUid(request.accountId);
    }

    abstract void onBackClicked();

    abstract void onCloseClicked();

    /**
     * When show is false the close view is only hidden; a null view is ignored.
     */
    protected void showCloseButton(boolean show) {
        bindOptionalView(activity.findViewById(R.id.netease_mpay__title_close), show, new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onCloseClicked();
            }
        }.build());
    }

    /**
     * Help text is fetched from the server when the button is clicked. A non-empty reply is split
     * on newlines into the lines of a popup, an empty reply shows nothing, and errors are toasted.
     */
    protected void showHelpButton(boolean show) {
        bindOptionalView(activity.findViewById(R.id.netease_mpay__title_help), show, new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                new HelpTask(activity, request.getGameId(), request.getUserType(), new RequestCallback<String>() {
                    @Override
                    public void onError(RequestCallback.ErrorCode2 errCode, String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            getToaster().showPayPopupDialog(activity.getString(R.string.netease_mpay__help), msg.split("\n"));
                        }
                    }
                }).execute();
            }
        }.build());
    }

    protected void showBackButton(boolean show) {
        // Stored before binding, so back-key handling follows the latest call even when the back
        // view is missing.
        showBack = show;
        bindOptionalView(activity.findViewById(R.id.netease_mpay__title_back), show, new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onBackClicked();
            }
        }.build());
    }

    /**
     * Does nothing when the layout has no title text view.
     */
    protected void setTitle2(String s) {
        TextView title = (TextView) activity.findViewById(R.id.netease_mpay__title_text);
        if (null != title) {
            title.setText(s);
        }
    }

    /**
     * Final, so every subclass consumes the back key and routes it to the same action as the
     * visible title button.
     */
    @Override
    public final boolean isBackEnabled() {
        if (showBack) {
            onBackClicked();
        } else {
            onCloseClicked();
        }
        return true;
    }


    /**
     * A missing or disabled channel reports the channel's payHint, or null, through onError
     * instead of a message text.
     */
    protected void payWithChannel(final String productName, final String orderSerial, OrderInit.PayChannel channel, final boolean forceAutoPay, PayCallback callback) {
        // Checks run in order and the first match wins. For example, a tenpay channel with no QQ
        // installed reports the QQ message even when there is no saved account.
        if (channel == null || !channel.enabled) {
            callback.onError(channel != null ? channel.payHint : null);
            return;
        }

        // A missing WeChat blocks weixinpay only when the bridge also reports that payment is not
        // supported. A missing QQ always blocks tenpay.
        boolean weixinNotInstalled = "weixinpay".equals(channel.channelCode) && !PackageUtils.isWeChatInstalled(activity);
        boolean tenpayNotInstalled = "tenpay".equals(channel.channelCode) && !PackageUtils.isAnyQqInstalled(activity);
        if (weixinNotInstalled && !MPayBridge.getInstance().isPaySupported()) {
            callback.onError(activity.getString(R.string.netease_mpay__weixinpay_weixin_not_install));

        } else if (tenpayNotInstalled) {
            callback.onError(activity.getString(R.string.netease_mpay__weixinpay_qq_not_install));

        } else if (accountInfo == null) {
            callback.onResult(3, PaymentResult.USER_LOGOUT, null);

        } else if (request.isDeposit || !channel.hasInsufficientBalance() || forceAutoPay) {
            final AuthIntentParams forward = new AuthIntentParams(request.getArgs(), accountInfo.uid, productName, channel, request.isDeposit);
            if (channel.channelCode.equals("epay")) {
                payViaEpay(forward, orderSerial, callback);
            } else if (channel.channelCode.equals("ecard") && !channel.hasInsufficientBalance()) {
                payViaEcard(forward, orderSerial, callback);
            } else {
                payViaChannel(forward, orderSerial, callback);
            }
        } else {
            final PayOrderIntent orderIntent = new PayOrderIntent(request.getArgs(), accountInfo.uid,
                    1, productName, channel.getPriceText(), channel.balance);
            // Accounts with loginType 7 must pass MobileSecurityTask before the deposit screen
            // opens. If it asks for a retry, code 3 with USER_LOGOUT is reported instead.
            if (7 == accountInfo.loginType) {
                new MobileSecurityTask(this.activity, request.getConfig(), request.getGameId(), request.getUserType(),
                        new MobileSecurityTask.SecurityCallback() {
                            @Override
                            public void onSuccess() {
                                startDepositAmount(orderIntent);
                            }

                            @Override
                            public void onRetry() {
                                if (callback != null) {
                                    callback.onResult(3, PaymentResult.USER_LOGOUT, null);
                                }
                            }
                        }, this.accountInfo, 3).execute();
            } else {
                startDepositAmount(orderIntent);
            }
        }
    }

    /**
     * Launched with request code 1.
     */
    protected void startDepositAmount(PayOrderIntent orderIntent) {
        ActivityLauncher.launch(this.activity,
                ActivityLauncher.ActivityType.SelectDepositAmountActivity,
                orderIntent,
                null,
                1);
    }

    /**
     * Launched with request code 2, the same code payViaChannel uses.
     */
    protected void startPayResult(PayResultIntent payResultIntent) {
        ActivityLauncher.launch(this.activity,
                ActivityLauncher.ActivityType.PayResultActivity,
                payResultIntent,
                null,
                2);
    }


    /**
     * Always allows the retry dialog for ERR_RETRY.
     */
    protected void handleRequestError(RequestCallback.ErrorCode2 errCode, String error, final RetryCallback callback) {
        handleRequestErrorWithRetry(errCode, error, true, callback);
    }

    /**
     * A null callback makes every error a no-op. ERR_RETRY lets the user choose between retry and
     * cancel when the dialog is allowed, and retries at once when it is not. ERR_LOGOUT maps to
     * onLogout, ERR_PASS_VERIFY asks for the password again, and every other code maps to
     * onErrorResult.
     */
    protected void handleRequestErrorWithRetry(RequestCallback.ErrorCode2 errCode, String error, boolean showErrorDialog, final RetryCallback callback) {
        if (callback == null) {
            return;
        }

        if (RequestCallback.ErrorCode2.ERR_RETRY == errCode && showErrorDialog) {
            getToaster().showMessageDialog(error,
                    this.activity.getString(R.string.netease_mpay__retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onRetry();
                        }
                    },
                    this.activity.getString(R.string.netease_mpay__cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    },
                    false);
        } else if (RequestCallback.ErrorCode2.ERR_RETRY == errCode) {
            callback.onRetry();
        } else if (RequestCallback.ErrorCode2.ERR_LOGOUT == errCode) {
            callback.onLogout();
        } else if (RequestCallback.ErrorCode2.ERR_PASS_VERIFY == errCode) {
            // A password failure asks for the password again. The token its verification returns
            // is stored on accountInfo, so later calls reuse it, and the operation is then retried.
            PasswordVerifyTask.showPasswordDialog(activity,
                    request.getGameId(),
                    request.getUserType(), accountInfo.userName, accountInfo.uid, accountInfo.userName,
                    new PasswordVerifyTask.PasswordCallback() {
                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onPasswordEntered(String password) {
                            // This updates the shared account object in place, which is how the
                            // retried task sees the new token.
                            accountInfo.token = password;
                            callback.onRetry();
                        }
                    });
        } else {
            callback.onErrorResult();
        }
    }

    /**
     * Fetches the profile with the account token and the order id. An epay profile starts the epay
     * flow, which reports code 0 with SUCCESS or code 2 with PAY_CHANNEL_UNKNOWN and logs the
     * outcome. Any other profile falls back to payViaChannel, carrying the profile's deposit
     * balance.
     */
    private void payViaEpay(final AuthIntentParams productViewData, final String productName, final PayCallback callback) {
        new ProfileTask(this.activity, request.getGameId(), request.getUserType(), this.accountInfo.token, productViewData.orderId, new RequestCallback<ProfileResponse>() {
            @Override
            public void onError(RequestCallback.ErrorCode2 errCode, String error) {
                handleRequestError(errCode, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        // Retrying runs the whole profile request again with the same arguments.
                        payViaEpay(productViewData, productName, callback);
                    }

                    // A cancel reports nothing to the pay callback.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onErrorResult() {
                        if (callback != null) {
                            callback.onResult(1, PaymentResult.PAY_CHANNEL_ERROR, error);
                        }
                    }

                    @Override
                    public void onLogout() {
                        if (callback != null) {
                            callback.onResult(3, PaymentResult.USER_LOGOUT, error);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(ProfileResponse profile) {
                // The result codes follow payWithChannel's convention: 0 success, 1 channel error,
                // 2 unknown, 3 logout.
                if (profile.isEpay()) {
                    new EpayPayment(activity, new EpayPayment.EpayResultCallback() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.onResult(0, PaymentResult.SUCCESS, null);
                            }
                            AnalyticsTracker.logThirdAppResult(activity, "epay", "success");
                        }

                        @Override
                        public void onFail() {
                            if (callback != null) {
                                callback.onResult(2, PaymentResult.PAY_CHANNEL_UNKNOWN, null);
                            }
                            AnalyticsTracker.logThirdAppResult(activity, "epay", "fail");
                        }
                    }).startEpay(profile);
                } else {
                    payViaChannel(productViewData.withDepositBalance(profile.depositBalance), productName, callback);
                }
            }
        }).execute();
    }

    /**
     * Verifies the ecard order with the account token. An empty reply falls back to payViaChannel,
     * and errors go through the same retry handling as epay, except that the pay callback is not
     * null-checked here.
     */
    private void payViaEcard(final AuthIntentParams productViewData, final String productName, final PayCallback callback) {
        new VerifyTask(this.activity, this.request.getGameId(), this.request.getUserType(), this.accountInfo.token, productViewData.orderId, new VerifyTask.ResultListener() {
            @Override
            public void onError(RequestCallback.ErrorCode2 errCode, String error) {
                handleRequestError(errCode, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        payViaEcard(productViewData, productName, callback);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onErrorResult() {
                        callback.onResult(1, PaymentResult.PAY_CHANNEL_ERROR, error);
                    }

                    @Override
                    public void onLogout() {
                        callback.onResult(3, PaymentResult.USER_LOGOUT, error);
                    }
                });
            }

            @Override
            public void onEmpty() {
                payViaChannel(productViewData, productName, callback);
            }

            @Override
            public void onSuccess(ResponseStatus responseStatus) {
                // A frozen status counts as success (code 0). Otherwise an ok status maps to code
                // 1 with PAY_CHANNEL_ERROR and any other status to code 2 with
                // PAY_CHANNEL_UNKNOWN, each passing the status detail.
                if (responseStatus.isFrozen()) {
                    callback.onResult(0, PaymentResult.SUCCESS, null);
                } else {
                    if (responseStatus.isOk()) {
                        callback.onResult(1, PaymentResult.PAY_CHANNEL_ERROR, responseStatus.detail);
                    } else {
                        callback.onResult(2, PaymentResult.PAY_CHANNEL_UNKNOWN, responseStatus.detail);
                    }
                }
            }
        }).execute();
    }


    /**
     * PayActivityRouter maps the channel code and the deposit flag to a screen type. When it finds
     * none, onError is called with null. Otherwise that type goes into the intent, and the launch
     * itself always opens PayResultActivity with request code 2.
     */
    private void payViaChannel(AuthIntentParams data, String productName, PayCallback callback) {

        ActivityLauncher.ActivityType activityType = PayActivityRouter.getPayActivity(data.channel.channelCode, request.isDeposit);
        if (activityType != null) {
            PayResultIntent intent = new PayResultIntent(request).setPayInfo(activityType, data).setDepositBalance(data.depositBalance);

            // Deposit payments carry only the channel key. Regular payments carry the product
            // name, price text and channel code.
            if (request.isDeposit) {
                intent.setChannelKey(data.channel.channelCode);
            } else {
                intent.setProductInfo(productName, data.channel.getPriceText(), data.channel.channelCode);
            }

            ActivityLauncher.launch(
                    this.activity,
                    ActivityLauncher.ActivityType.PayResultActivity,
                    intent,
                    null,
                    2);
            // Only these five channel codes are logged. Any other code that reaches here, such as
            // ecard or epay, is not logged.
            switch (data.channel.channelCode) {
                case "alipay":
                case "weixinpay":
                case "bankcard":
                case "tenpay":
                case "huabei":
                    AnalyticsTracker.logAppResult(activity, data.channel.channelCode);
                    break;
            }
        } else {
            callback.onError(null);
        }
    }

    /**
     * One method for each outcome that handleRequestErrorWithRetry can choose for a failed
     * request.
     */
    public interface RetryCallback {
        void onRetry();

        void onCancel();

        void onErrorResult();

        void onLogout();
    }

    /**
     * onResult carries a numeric code, 0 to 3, together with a PaymentResult. The message passed
     * to onError can be null, for a missing channel, a channel without a payHint, or a channel
     * with no pay screen.
     */
    public interface PayCallback {
        void onResult(int requestCode, PaymentResult result, String message);

        void onError(String msg);
    }

    /**
     * A null view is ignored. The listener is set only when showing, so hiding a view leaves any
     * earlier listener attached.
     */
    private void bindOptionalView(View view, boolean show, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
