/*
 * Shows the deposit checkout, where the user picks a payment channel for a deposit order made on
 * the previous screen and confirms it. The order, price and order amount come from the
 * DepositIntent in request; if there is no order, the screen cancels at once. The channel list
 * switches between a short main panel and a full, paged panel. A single PayChannelListController
 * drives both panels, and the selection is carried across each switch by its channel code. The pay
 * button follows the selected channel, and paying or returning from a launched screen leads to the
 * pay result screen or finishes the flow.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.DepositIntent;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.intent.PayResultIntent2.PayRedirect;
import com.netease.mpay.server.response.DepositOrder;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.OrderInit.PayChannel;
import com.netease.mpay.view.widget.ChannelListAdapter;
import com.netease.mpay.view.widget.PayChannelListController;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

public class DepositCheckstandActivity extends PayPresenter {

    public DepositCheckstandActivity(FragmentActivity activity) {
        super(activity);
    }

    /**
     * This button and disabledPayButton swap visibility: this one shows for an enabled or absent
     * selection, and the other shows for a disabled channel.
     */
    private Button payButton;
    private Button disabledPayButton;
    /**
     * Created in onCreate after the order check; both panels rebuild their adapters through it, so
     * it must exist before showMainChannel runs.
     */
    private PayChannelListController channelController;

    /**
     * Switches to the main panel and rebuilds its adapter with selectedChannel preselected and the
     * order's defaultChannel. A fling on the list or a tap on the show-more row opens the full
     * list with the current selection's code, or null when nothing is selected.
     */
    private void showMainChannel(final DepositOrder order, final String selectedChannel) {
        Logger.log("showMainChannel : " + selectedChannel, new Object[]{order});
        activity.findViewById(R.id.netease_mpay__all_channel).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__main_channel).setVisibility(View.VISIBLE);

        // The trailing null means this mode has no bottom-state callback; only the full list
        // pages.
        channelController.createAdapter(activity, ((DepositIntent) request).getGameId(), PayChannelListController.ChannelMode.MAIN_PAY_CHANNEL, (RecyclerView) activity.findViewById(R.id.netease_mpay__main_channel_list), order.payChannels, selectedChannel, order.defaultChannel, new ChannelListAdapter.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(PayChannel channel) {
                updatePayButton(channel);
            }
        }, new PayChannelListController.FlingCallback() {
            @Override
            public void onFling2() {
                OrderInit.PayChannel foregroundChannel = channelController.getSelectedChannel();
                String foregroundChannelKey = null;
                if (foregroundChannel != null) {
                    foregroundChannelKey = foregroundChannel.channelCode;
                }
                showAllChannel(order, foregroundChannelKey);
            }
        }, null);

        LinearLayout ll = activity.findViewById(R.id.netease_mpay__show_more_channel);
        // In portrait the show-more row gets an extra bottom margin, applied only when its parent
        // uses RelativeLayout params.
        if (!UiUtils.isLandscape(activity) && ll.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            lp.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__space_15);
            ll.setLayoutParams(lp);
        }
        ll.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                OrderInit.PayChannel foregroundChannel = channelController.getSelectedChannel();
                String foregroundChannelKey = null;
                if (foregroundChannel != null) {
                    foregroundChannelKey = foregroundChannel.channelCode;
                }
                showAllChannel(order, foregroundChannelKey);
            }
        }.build());

        // Brings the buttons in line with the selection the new adapter starts with, so they match
        // before any tap.
        updatePayButton(channelController.getSelectedChannel());
    }

    /**
     * Exactly one of the two controls is visible: at the bottom of the full list show-less
     * replaces next-page, otherwise next-page shows.
     */
    private void toggleChannelViews(boolean bottom, View nextPage, View showLess) {
        if (bottom) {
            nextPage.setVisibility(View.GONE);
            showLess.setVisibility(View.VISIBLE);
        } else {
            nextPage.setVisibility(View.VISIBLE);
            showLess.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of showMainChannel for the full list. It passes no fling callback but a
     * bottom-state callback that swaps the paging controls. Next-page scrolls past the visible
     * items, and show-less returns to the main panel with the current selection code.
     */
    private void showAllChannel(final DepositOrder order, final String selectedChannel) {
        Logger.log("showAllChannel : " + selectedChannel, new Object[]{order});
        activity.findViewById(R.id.netease_mpay__main_channel).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__all_channel).setVisibility(View.VISIBLE);

        final View nextPage = activity.findViewById(R.id.netease_mpay__next_page_channel);
        final View showLess = activity.findViewById(R.id.netease_mpay__show_less_channel);
        final RecyclerView allChannelList = (RecyclerView) activity.findViewById(R.id.netease_mpay__all_channel_list);
        channelController.createAdapter(activity, ((DepositIntent) request).getGameId(), PayChannelListController.ChannelMode.ALL_PAY_CHANNEL, allChannelList, order.payChannels, selectedChannel, order.defaultChannel, new ChannelListAdapter.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(PayChannel channel) {
                updatePayButton(channel);
            }
        }, null, new PayChannelListController.BottomStateCallback() {
            @Override
            public void onBottomChanged(boolean bottom) {
                toggleChannelViews(bottom, nextPage, showLess);
            }
        });

        nextPage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                PayChannelListController.scrollPastVisible(allChannelList);
            }
        });
        showLess.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                OrderInit.PayChannel foregroundChannel = channelController.getSelectedChannel();
                String foregroundChannelKey = null;
                if (foregroundChannel != null) {
                    foregroundChannelKey = foregroundChannel.channelCode;
                }
                showMainChannel(order, foregroundChannelKey);
            }
        }.build());

        updatePayButton(channelController.getSelectedChannel());
    }

    /**
     * A null channel counts as usable here, so payButton stays visible and the click handler
     * rejects it with a toast. A channel with enabled set to false hides payButton and shows
     * disabledPayButton instead.
     */
    private void updatePayButton(PayChannel channel) {
        if (channel != null && !channel.enabled) {
            payButton.setVisibility(View.GONE);
            disabledPayButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setText(R.string.netease_mpay__confirm_deposit);
            payButton.setVisibility(View.VISIBLE);
            disabledPayButton.setVisibility(View.GONE);
        }
    }

    protected DepositIntent parseIntent(Intent intent) {
        return new DepositIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult resultIntent) {
        super.onActivityResult(requestCode, resultCode, data, resultIntent);
        if (resultIntent instanceof PayResultIntent2) {
            PayResultIntent2 bcIntent = (PayResultIntent2) resultIntent;
            // Request code 2 and redirects to the game are passed on; request code 0 shows the pay result
            if (2 != requestCode && !bcIntent.isGameRedirect()) {
                // Codes other than 0 and 2 with a non-game redirect fall through with no action.
                if (requestCode == 0) {
                    // The pay result is tagged with the deposit order id and the channel code that
                    // came back in the result.
                    startPayResult(new PayResultIntent((PayIntent) request)
                            .setOrderId(((DepositIntent) request).depositOrder.orderId)
                            .setResult(bcIntent.payStatus, bcIntent.paymentResult, bcIntent.reason)
                            .setChannelKey(bcIntent.payChannel.channelCode));
                }
            } else {
                payController.finishWithResult(bcIntent.redirectDestination, bcIntent.payStatus, bcIntent.paymentResult, bcIntent.reason);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no deposit order there is nothing to show, so the screen cancels back to the pay
        // flow before any layout is set.
        if (null == ((DepositIntent) request).depositOrder) {
            payController.notifyCancel(PayRedirect.CONTINUE_PAY);
            return;
        }

        activity.setContentView(R.layout.netease_mpay__deposit_checkstand);
        showCloseButton(true);
        showBackButton(true);
        showHelpButton(false);
        setTitle(activity.getString(R.string.netease_mpay__recharge_title));

        channelController = new PayChannelListController(activity);

        final TextView userView = activity.findViewById(R.id.netease_mpay__username);
        userView.setText(accountInfo.username);
        TextView balanceView = activity.findViewById(R.id.netease_mpay__user_balance_amount);
        // The balance shown here comes from the deposit order, not from a fresh balance load.
        balanceView.setText(((DepositIntent) request).depositOrder.balance + activity.getString(R.string.netease_mpay__price_unit_dian));

        TextView priceView = activity.findViewById(R.id.netease_mpay__order_price_of_amount);

        if (!TextUtils.isEmpty(((DepositIntent) request).price)) {
            priceView.setText(activity.getString(R.string.netease_mpay__ecard_need_balance_template, OrderInit.parsePriceToFen(((DepositIntent) request).price)));
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }
        TextView amountView = activity.findViewById(R.id.netease_mpay__order_amount);
        // The deposit order price is formatted with its unit by OrderInit.formatPriceWithUnit.
        amountView.setText(OrderInit.formatPriceWithUnit(activity, ((DepositIntent) request).depositOrderPrice));

        payButton = activity.findViewById(R.id.netease_mpay__pay);
        disabledPayButton = activity.findViewById(R.id.netease_mpay__pay_disabled);
        payButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                final PayChannel channel = channelController.getSelectedChannel();
                // Checked again at click time, since the button can be visible while nothing
                // usable is selected.
                if (channel == null || !channel.enabled) {
                    toast(activity.getString(R.string.netease_mpay__select_pay_channel));
                    return;
                }
                payWithChannel(channel);
            }
        }.build());

        // The first display uses the order's default channel as the preselection.
        showMainChannel(((DepositIntent) request).depositOrder, ((DepositIntent) request).depositOrder.defaultChannel);
    }

    /**
     * Delegates to the base payWithChannel with the deposit order id, null and false for its other
     * arguments. A result opens the pay result screen tagged with the order id and the channel
     * code. An error only toasts a non-empty message and leaves the user on this screen.
     */
    void payWithChannel(final PayChannel channel) {
        payWithChannel(((DepositIntent) request).depositOrder.orderId, null, channel, false, new PayPresenter.PayCallback() {
            @Override
            public void onResult(int retCode, PaymentResult paymentResult, String msg) {
                startPayResult(new PayResultIntent((PayIntent) request).setOrderId(((DepositIntent) request).depositOrder.orderId).setResult(retCode, paymentResult, msg).setChannelKey(channel.channelCode));
            }
            @Override
            public void onError(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    toast(msg);
                }
            }
        });
    }

    protected GameIntent createIntent(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    void onBackClicked() {
        // Back cancels with CONTINUE_DEPOSIT, not the CONTINUE_PAY used by the amount screen,
        // while close goes to GAME.
        payController.notifyCancel(PayRedirect.CONTINUE_DEPOSIT);
    }

    @Override
    void onCloseClicked() {
        payController.notifyCancel(PayRedirect.GAME);
    }
}
