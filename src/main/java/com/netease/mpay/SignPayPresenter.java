/*
 * Pays an order through the channel named in a ChannelPayIntent. onCreate first checks the stored
 * login state, then the channel, then for weixinpay and tenpay that the needed app is installed.
 * Any failed check ends the flow with a failure dialog and a message. Otherwise it dispatches on
 * the channel code: epay goes through ProfileTask, ecard with enough balance goes through
 * VerifyTask, and every other channel opens the activity that PayActivityRouter picks. Task
 * callbacks and onActivityResult all feed a numeric code into onSignPayResult, which picks a
 * success, failure or query dialog.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.ChannelPayIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.login.ProfileTask;
import com.netease.mpay.login.VerifyTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.EpayResponse;
import com.netease.mpay.server.response.ResponseStatus;
import com.netease.mpay.view.login.SignResultPage.SignResultState;

public class SignPayPresenter extends SignPayController {

    public SignPayPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Calls obtainFlow each time with no sign method and the request's order id. Every dialog in
     * this class is shown through it.
     */
    private SignPayController<ChannelPayIntent>.FlowHandler getDispatchResult() {
        return obtainFlow(null, ((ChannelPayIntent) request).orderId);
    }

    /**
     * VerifyTask checks the user and order. onEmpty falls back to launching the ecard screen, and
     * errors and statuses are turned into codes for onSignPayResult.
     */
    private void openEcardPay(final String userName, final AuthIntentParams params) {
        VerifyTask task = new VerifyTask(activity, ((ChannelPayIntent) request).getGameId(),
                ((ChannelPayIntent) request).getUserType(),
                userName, params.orderId, new VerifyTask.ResultListener() {
            @Override
            public void onEmpty() {
                ActivityLauncher.launch(activity,
                        ActivityLauncher.ActivityType.EcardActivity, params, null, 4);
            }

            @Override
            public void onError(RequestCallback.ErrorCode2 errorCode, String message) {
                // An error maps to 0, which onSignPayResult answers with the query dialog.
                onSignPayResult(0);
            }

            @Override
            public void onSuccess(ResponseStatus status) {
                // Frozen is tested before ok, so a status that is both frozen and ok yields 0
                // (query dialog) rather than success. Any other status yields 2 (failure).
                int signResult = 0;
                if (status.isFrozen()) {
                    signResult = 0;
                } else if (status.isOk()) {
                    signResult = 1;
                } else {
                    signResult = 2;
                }
                onSignPayResult(signResult);
            }
        });
        task.execute();
    }

    protected ChannelPayIntent parseRequest(Intent intent) {
        return new ChannelPayIntent(intent);
    }

    /**
     * 1 shows success, and 2, 4 and 5 show failure. Any other value, such as 0 from an error or 3,
     * shows the query dialog.
     */
    private void onSignPayResult(int result) {
        switch (result) {
            case 1:
                getDispatchResult().showResultDialog(new ResultInfo(SignResultState.SIGN_PAY_SUCCESS));
                break;
            case 2:
            case 4:
            case 5:
                getDispatchResult().showResultDialog(new ResultInfo(SignResultState.SIGN_PAY_FAILURE));
                break;
            default:
                getDispatchResult().showQueryDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        // A PayResultIntent2 supplies payStatus to the same mapping. A null result or any other
        // type leads to the query dialog.
        if (result instanceof PayResultIntent2) {
            onSignPayResult(((PayResultIntent2) result).payStatus);
        } else {
            getDispatchResult().showQueryDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two lookups come from the store: the current account's PayConfig, which supplies a
        // token, and the account that matches the request's user type.
        AccountManager accountManager = new AccountManager(activity, ((ChannelPayIntent) request).getGameId());
        PayConfig payConfig = accountManager.getAccountStore().getCurrentAccount();
        String token = null;
        if (payConfig != null) {
            token = payConfig.token;
        }
        AccountInfo account = accountManager.getAccountStore().getAccount(((ChannelPayIntent) request).getUserType());

        // A missing token, account, user name or account token stops the flow here with a
        // login-expired failure dialog, before any task or launch starts.
        if (TextUtils.isEmpty(token) || account == null || TextUtils.isEmpty(account.userName)
                || TextUtils.isEmpty(account.token)) {
            getDispatchResult().showResultDialog(new ResultInfo(SignResultState.SIGN_PAY_FAILURE)
                    .setMessage(activity.getString(R.string.netease_mpay__err_login_expired_and_login_again)));
            return;
        }

        // A null or disabled channel fails with the server-error message.
        if (((ChannelPayIntent) request).payChannel == null || !((ChannelPayIntent) request).payChannel.enabled) {
            getDispatchResult().showResultDialog(
                    new ResultInfo(SignResultState.SIGN_PAY_FAILURE)
                            .setMessage(activity.getString(R.string.netease_mpay__network_err_server)));
            return;
        }

        // This string stays empty unless a required app is missing: weixinpay needs WeChat, and
        // tenpay needs any QQ app. A non-empty value stops the flow with that message.
        String weChatCheckErr = "";
        if ("weixinpay".equals(((ChannelPayIntent) request).payChannel.channelCode) &&
                !PackageUtils.isWeChatInstalled(activity)) {
            weChatCheckErr = activity.getString(R.string.netease_mpay__sign_pay_weixin_not_install);
        } else if ("tenpay".equals(((ChannelPayIntent) request).payChannel.channelCode) &&
                !PackageUtils.isAnyQqInstalled(activity)) {
            weChatCheckErr = activity.getString(R.string.netease_mpay__sign_pay_qq_not_install);
        }
        if (!TextUtils.isEmpty(weChatCheckErr)) {
            getDispatchResult().showResultDialog(new ResultInfo(SignResultState.SIGN_PAY_FAILURE)
                    .setMessage(weChatCheckErr));
            return;
        }

        // The account's token, not the PayConfig token, goes into the params used by every payment
        // path below.
        final AuthIntentParams params = new AuthIntentParams(
                request.getArgs(), account.token, ((ChannelPayIntent) request).orderId,
                ((ChannelPayIntent) request).payChannel, false);
        if (((ChannelPayIntent) request).payChannel.channelCode.equals("epay")) {   //易赠客需要先获取确认的url然后做相应的跳转
            openEpayPay(account.userName, params);
        } else if (((ChannelPayIntent) request).payChannel.channelCode.equals("ecard")
                && !((ChannelPayIntent) request).payChannel.hasInsufficientBalance()) {
            openEcardPay(account.userName, params);
        } else {
            // Reached for every other channel code, and also for ecard when hasInsufficientBalance
            // is true. A code with no routed activity is only logged, and no dialog is shown.
            ActivityLauncher.ActivityType payActivity =
                    PayActivityRouter.getPayActivity(((ChannelPayIntent) request).payChannel.channelCode, false);
            if (payActivity != null) {
                ActivityLauncher.launch(activity, payActivity, params, null, 4);
            } else {
                Logger.log("Unknown channel: " + ((ChannelPayIntent) request).payChannel.channelCode);
            }
        }
    }

    /**
     * ProfileTask fetches an EpayResponse for the user and order. An error maps to 0, which shows
     * the query dialog.
     */
    protected void openEpayPay(final String userName, final AuthIntentParams params) {
        ProfileTask task = new ProfileTask(activity, ((ChannelPayIntent) request).getGameId(),
                ((ChannelPayIntent) request).getUserType(),
                userName, params.orderId, new RequestCallback<EpayResponse>() {
            @Override
            public void onError(RequestCallback.ErrorCode2 errorCode, String message) {
                onSignPayResult(0);
            }

            @Override
            public void onSuccess(EpayResponse response) {
                //转到易赠客确认再支付
                if (response.isConfirmRequired()) {

                    // With confirmation, EpayPayment success maps to 0, which shows the query
                    // dialog instead of the success dialog. Failure maps to 2.
                    EpayPayment epayPayment = new EpayPayment(activity, new EpayPayment.EpayResultCallback() {
                        @Override
                        public void onSuccess() {
                            onSignPayResult(0);
                        }

                        @Override
                        public void onFail() {
                            onSignPayResult(2);
                        }
                    });
                    epayPayment.startEpay(response);
                } else {
                    // Without confirmation, the response URL is put into an intent built from
                    // params. The epay screen is then launched with 4 as the final launch
                    // argument, the same value the ecard and routed launches use.
                    ActivityLauncher.launch(activity,
                            ActivityLauncher.ActivityType.EpayActivity, params.toIntent(response.url), null, 4);
                }
            }
        });
        task.execute();

    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return parseRequest(intent);
    }
}
