/*
 * Runs a payment checkstand for the order named in the request. It fetches the order's details
 * from the server, then either pays at once through a channel the request names or shows a screen
 * where the user picks a channel and confirms. onCreate needs a stored account, or else the game
 * is told of a logout; requestOrder(true) loads the order, and resolvePayChannel chooses between
 * direct payment, a channel error and the checkstand. The checkstand switches between a short main
 * list and a paged full list of channels, both held by the shared channelSelector, and
 * updatePayButtons keeps the pay button and amount in step with the selection. Results from later
 * screens return through onActivityResult, keyed by request code.
 */
package com.netease.mpay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.data.model.PendingPayment;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.CallbackPaymentIntent;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.login.OrderInitTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.view.widget.ChannelListAdapter;
import com.netease.mpay.view.widget.PayChannelListController;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.ClientIdProvider;
import com.netease.mpay.widget.SafeClickListener;

public class PayCheckstandActivity extends PayPresenter {
    private View checkstandView;
    private PayChannelListController channelSelector;
    private TextView amountView;
    private Button payButton;
    private Button disabledPayButton;
    /**
     * Server reply for the order; it is null until the first requestOrder success, which is why
     * result builders guard productName against null.
     */
    private OrderInit orderInit;

    public PayCheckstandActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult intent) {
        if(intent instanceof PayResultIntent2) {
            PayResultIntent2 intent2 = (PayResultIntent2) intent;
            // Request code 2, or any result the callee marks as a game redirect, ends this flow
            // and reports the outcome straight to the game.
            if(2 == requestCode || intent2.isGameRedirect()) {
                // For login type 2 with pay status 0 or 2, a stored pending payment not yet
                // flagged paid is marked paid and saved, so it is rewritten at most once.
                if(null != accountInfo && 2 == accountInfo.loginType) {
                    if(0 == intent2.payStatus || 2 == intent2.payStatus) {
                        AccountManager dataHelper = new AccountManager(activity, ((CallbackPaymentIntent) this.request).getGameId());
                        PendingPayment pendingPayment = dataHelper.getSettingsStore().getPendingPayment();
                        if(null != pendingPayment && !pendingPayment.paid) {
                            pendingPayment.paid = true;
                            dataHelper.getSettingsStore().savePendingPayment(pendingPayment);
                        }
                    }
                }
                payController.finishWithResult(PayResultIntent2.PayRedirect.GAME, intent2.payStatus, intent2.paymentResult, intent2.reason);
            }
            else if(0 == requestCode) {
                PayResultIntent payResult = new PayResultIntent((PayIntent) this.request)
                        .setOrderId(((CallbackPaymentIntent) request).orderId)
                        .setResult(intent2.payStatus, intent2.paymentResult, intent2.reason);
                startPayResult(payResult.setProductInfo(null != orderInit ? orderInit.productName : null, intent2.payChannel.getPriceText(), intent2.payChannel.channelCode));
            }
            else if(1 == requestCode) {
                requestOrder(false);
            }
        }
    }

    /**
     * Three outcomes. A channel key in the request that matches one of the order's channels pays
     * at once. A key that matches nothing while channelRequired is set sends an error to the game.
     * Anything else, including no key at all or an unmatched optional key, falls back to the
     * checkstand.
     */
    private void resolvePayChannel() {
        boolean hasChannelKey = !TextUtils.isEmpty(((CallbackPaymentIntent) request).channelKey);
        OrderInit.PayChannel channel = hasChannelKey ? OrderInit.findChannel(orderInit.payChannels, ((CallbackPaymentIntent) request).channelKey) : null;
        if(null != channel) {
            // reshowCheckstand is true because no checkstand has been shown yet, so a payment
            // error brings it up.
            payWithChannel(channel, true);
        }
        else if (hasChannelKey && ((CallbackPaymentIntent) request).channelRequired) {
            payController.notifyChannelError(PayResultIntent2.PayRedirect.GAME, "当前不支持该支付方式");
        }
        else {
            showCheckstand();
        }
    }

    /**
     * Delegates to the base payWithChannel with this order's id and product name. A success opens
     * the result screen; reshowCheckstand decides whether an error also brings up the checkstand.
     */
    void payWithChannel(final OrderInit.PayChannel channel, final boolean reshowCheckstand) {
        payWithChannel(((CallbackPaymentIntent) request).orderId, orderInit.productName, channel, reshowCheckstand, new PayCallback() {

            @Override
            public void onResult(int payStatus, PaymentResult paymentResult, String reason) {
                PayResultIntent payResult = new PayResultIntent((PayIntent) request)
                        .setOrderId(((CallbackPaymentIntent) request).orderId)
                        .setResult(payStatus, paymentResult, reason);
                startPayResult(payResult.setProductInfo(null != orderInit ? orderInit.productName : null, channel.getPriceText(), channel.channelCode));
            }

            @Override
            public void onError(String reason) {
                // An empty reason gives no toast but still allows the reshow below.
                if(!TextUtils.isEmpty(reason)) {
                    toast(reason);
                }
                if(reshowCheckstand) {
                    showCheckstand();
                }
            }

        });
    }

    /**
     * A selected but disabled channel swaps in the disabled button. Otherwise the live button
     * reads go-to-prepay when the channel reports insufficient balance and confirm-pay when it
     * does not, with the analytics label deposit or pay to match. A null selection counts as the
     * normal pay case.
     */
    private void updatePayButtons(OrderInit.PayChannel channel) {
        if (null != channel && !channel.enabled) {
            payButton.setVisibility(View.GONE);
            disabledPayButton.setVisibility(View.VISIBLE);
        }
        else {
            payButton.setText((null != channel && channel.hasInsufficientBalance())
                    ? R.string.netease_mpay__goto_prepay : R.string.netease_mpay__confirm_pay);
            AnalyticsTracker.getInstance().trackViewClicked2(payButton,
                    (null != channel && channel.hasInsufficientBalance()) ? "deposit" : "pay");
            payButton.setVisibility(View.VISIBLE);
            disabledPayButton.setVisibility(View.GONE);
        }
        // With no selection the amount falls back to the order's display price.
        amountView.setText(formatAmount(null != channel ? channel.getPriceText() : orderInit.getDisplayPrice()));
    }

    /**
     * At the bottom of the full list the next-page control is hidden and the show-less control
     * shown; otherwise it is the reverse.
     */
    private void toggleViews(boolean reachedBottom, View nextPageView, View showLessView) {
        nextPageView.setVisibility(reachedBottom ? View.GONE : View.VISIBLE);
        showLessView.setVisibility(reachedBottom ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches to the short channel list with channelCode preselected, and wires both the fling
     * gesture and the show-more button to open the full list.
     */
    private void showMainChannel(final String channelCode) {
        Logger.debug("showMainChannel : " + channelCode);
        activity.findViewById(R.id.netease_mpay__all_channel).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__main_channel).setVisibility(View.VISIBLE);

        // Each switch rebuilds the adapter on the shared channelSelector, so a selection carries
        // across lists only through the channel code passed in.
        channelSelector.createAdapter(activity, ((CallbackPaymentIntent) request).getGameId(), PayChannelListController.ChannelMode.MAIN_PAY_CHANNEL,
                (RecyclerView) activity.findViewById(R.id.netease_mpay__main_channel_list),
                orderInit.payChannels, channelCode, orderInit.channelPrompt, new ChannelListAdapter.OnChannelSelectedListener() {

                    @Override
                    public void onChannelSelected(OrderInit.PayChannel newChannel) {
                        updatePayButtons(newChannel);
                    }

                }, new PayChannelListController.FlingCallback() {

                    @Override
                    public void onFling2() {
                        OrderInit.PayChannel channel = channelSelector.getSelectedChannel();
                        // The current selection's code is handed on so the full list opens with
                        // the same channel chosen.
                        showAllChannel(null != channel ? channel.channelCode : null);
                    }

                }, null);

        activity.findViewById(R.id.netease_mpay__show_more_channel).setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick(View v) {
                OrderInit.PayChannel channel = channelSelector.getSelectedChannel();
                showAllChannel(null != channel ? channel.channelCode : null);
            }

        }.build());

        // Buttons and amount are synced to whatever the new adapter has selected.
        updatePayButtons(channelSelector.getSelectedChannel());
    }

    /**
     * Switches to the full channel list with channelCode preselected. The bottom callback decides
     * whether the next-page or the show-less control is visible, and show-less returns to the main
     * list.
     */
    private void showAllChannel(String channelCode) {
        Logger.debug("showAllChannel : " + channelCode);
        activity.findViewById(R.id.netease_mpay__main_channel).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__all_channel).setVisibility(View.VISIBLE);

        final View nextPageView = activity.findViewById(R.id.netease_mpay__next_page_channel);
        final View showLessView = activity.findViewById(R.id.netease_mpay__show_less_channel);
        final RecyclerView allChannelList = (RecyclerView) activity.findViewById(R.id.netease_mpay__all_channel_list);

        channelSelector.createAdapter(activity, ((CallbackPaymentIntent) request).getGameId(), PayChannelListController.ChannelMode.ALL_PAY_CHANNEL,
                allChannelList, orderInit.payChannels, channelCode, orderInit.channelPrompt, new ChannelListAdapter.OnChannelSelectedListener() {

                    @Override
                    public void onChannelSelected(OrderInit.PayChannel newChannel) {
                        updatePayButtons(newChannel);
                    }

                },null, new PayChannelListController.BottomStateCallback() {

                    @Override
                    public void onBottomChanged(boolean reachedBottom) {
                        toggleViews(reachedBottom, nextPageView, showLessView);
                    }

                });

        nextPageView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                PayChannelListController.scrollPastVisible(allChannelList);
            }
        });

        showLessView.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick(View v) {
                OrderInit.PayChannel channel = channelSelector.getSelectedChannel();
                // Going back keeps the current selection by passing its channel code.
                showMainChannel(null != channel ? channel.channelCode : null);
            }

        }.build());

        updatePayButtons(channelSelector.getSelectedChannel());
    }

    /**
     * Prepends the currency unit string to the given amount text.
     */
    private String formatAmount(String amount) {
        return activity.getString(R.string.netease_mpay__price_unit_rmb) + amount;
    }

    /**
     * Fetches order details with the stored account's token. resolveChannel is true for the first
     * load from onCreate and false for the reload after request code 1.
     */
    private void requestOrder(final boolean resolveChannel) {
        OrderInitTask task = new OrderInitTask(activity, ((CallbackPaymentIntent) request).getGameId(),
                ((CallbackPaymentIntent) request).getUserType(), accountInfo.token,
                ((CallbackPaymentIntent) request).orderId, new RequestCallback<OrderInit>() {
            @Override
            public void onSuccess(OrderInit response) {
                // The reply replaces orderInit before either branch, since both read its channels.
                orderInit = response;
                if(resolveChannel) {
                    resolvePayChannel();
                }
                else {
                    // On a reload the checkstand already exists, so only its channels and buttons
                    // are refreshed.
                    channelSelector.updateChannels(orderInit.payChannels);
                    updatePayButtons(channelSelector.getSelectedChannel());
                }
            }

            @Override
            public void onError(RequestCallback.ErrorCode2 errorCode, final String message) {
                // handleRequestError picks retry, error result, cancel or logout; each outcome
                // other than retry goes to the pay result screen.
                handleRequestError(errorCode, message, new RetryCallback() {

                    @Override
                    public void onRetry() {
                        // Retry repeats the same mode, so a first load that failed still resolves
                        // the channel once it succeeds.
                        requestOrder(resolveChannel);
                    }

                    @Override
                    public void onErrorResult() {
                        // Status 1 with ORDER_ERROR. Price and channel are null because no channel
                        // was chosen, and the product name is there only if an earlier load
                        // succeeded.
                        PayResultIntent payResult = new PayResultIntent((PayIntent) request)
                                .setOrderId(((CallbackPaymentIntent) request).orderId)
                                .setResult(1, PaymentResult.ORDER_ERROR, message);
                        startPayResult(payResult.setProductInfo(null != orderInit ? orderInit.productName : null, null, null));
                    }

                    @Override
                    public void onCancel() {
                        // Status 4 with USER_CANCEL, built the same way as the error result.
                        PayResultIntent payResult = new PayResultIntent((PayIntent) request)
                                .setOrderId(((CallbackPaymentIntent) request).orderId)
                                .setResult(4, PaymentResult.USER_CANCEL, message);
                        startPayResult(payResult.setProductInfo(null != orderInit ? orderInit.productName : null, null, null));
                    }

                    @Override
                    public void onLogout() {
                        // Status 3 with USER_LOGOUT, built the same way as the error result.
                        PayResultIntent payResult = new PayResultIntent((PayIntent) request)
                                .setOrderId(((CallbackPaymentIntent) request).orderId)
                                .setResult(3, PaymentResult.USER_LOGOUT, message);
                        startPayResult(payResult.setProductInfo(null != orderInit ? orderInit.productName : null, null, null));
                    }});
            }
        }, false);
        task.execute();
    }

    /**
     * The layout is inflated here only when onCreate skipped it because the request named a
     * channel. Otherwise the view left invisible by onCreate is shown now that the order has
     * loaded.
     */
    private void showCheckstand() {
        if(null == checkstandView) {
            activity.setContentView(R.layout.netease_mpay__pay_checkstand);
            checkstandView = activity.findViewById(R.id.netease_mpay__pay_checkstand);
        }
        checkstandView.setVisibility(View.VISIBLE);

        // The views are looked up again on each call, since the layout may have just been set.
        amountView = (TextView) activity.findViewById(R.id.netease_mpay__order_amount);
        payButton = (Button) activity.findViewById(R.id.netease_mpay__pay);
        disabledPayButton = (Button) activity.findViewById(R.id.netease_mpay__pay_disabled);

        // Without a game icon the layout's own image stays.
        Drawable gameIcon = ClientIdProvider.getGameIcon(activity);
        if(null != gameIcon) {
            ((ImageView)activity.findViewById(R.id.netease_mpay__game_icon)).setImageDrawable(gameIcon);
        }
        ((TextView)activity.findViewById(R.id.netease_mpay__product_name)).setText(orderInit.productName);
        ((TextView)activity.findViewById(R.id.netease_mpay__user)).setText(accountInfo.userName);
        ((TextView)activity.findViewById(R.id.netease_mpay__order_amount_title)).setText(R.string.netease_mpay__pay_title);
        amountView.setText(formatAmount(orderInit.getDisplayPrice()));
        payButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Paying needs a selected, enabled channel; reshowCheckstand is false because the
                // checkstand is already on screen.
                OrderInit.PayChannel channel = channelSelector.getSelectedChannel();
                if(null != channel && channel.enabled) {
                    payWithChannel(channel, false);
                }
                else {
                    toast(activity.getString(R.string.netease_mpay__select_pay_channel));
                }
            }
        }.build());

        // The server's channelPrompt is used as the code of the channel to preselect.
        showMainChannel(orderInit.channelPrompt);
    }

    @Override
    protected CallbackPaymentIntent parseIntent(Intent intent) {
        return new CallbackPaymentIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!TextUtils.isEmpty(((CallbackPaymentIntent) request).channelKey)) {
            // 若支付方式已指定，不显示收银台
        }
        else {
            // With no channel named, the layout is set up front but stays invisible until the
            // order loads and showCheckstand reveals it.
            activity.setContentView(R.layout.netease_mpay__pay_checkstand);
            checkstandView = activity.findViewById(R.id.netease_mpay__pay_checkstand);
            checkstandView.setVisibility(View.INVISIBLE);
        }
        // The controller must exist before requestOrder, whose callbacks read it.
        channelSelector = new PayChannelListController(activity);
        showCloseButton(true);
        showBackButton(false);
        showHelpButton(true);
        setTitle2(activity.getString(R.string.netease_mpay__pay));

        // No saved account for the game's uid: the game hears of a logout.
        if (null == accountInfo) {
            payController.notifyLogout(PayResultIntent2.PayRedirect.GAME, null);
            return;
        }
        // true: the first load goes on to choose between direct payment and the checkstand.
        requestOrder(true);
    }

    /**
     * Back and close both report a cancel to the game.
     */
    @Override
    void onBackClicked() {
        payController.notifyCancel(PayResultIntent2.PayRedirect.GAME);
    }

    @Override
    void onCloseClicked() {
        payController.notifyCancel(PayResultIntent2.PayRedirect.GAME);
    }
}
