/*
 * Shows a recharge screen where the user picks a deposit amount from a grid, using the request,
 * accountInfo and payController of the PayPresenter base. On create it either draws the screen at
 * once from the balance carried in the PayOrderIntent, or hides it and fetches the balance first;
 * then it may show a rules tip. Tapping an amount creates a deposit order and, on success,
 * launches the channel selection screen. Returned results either finish the flow or reload the
 * balance in the background. The depositAmount field holds the shown balance and is written both
 * from the intent and from each balance response.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.ActivityLauncher.ActivityType;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.DepositIntent;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.intent.PayOrderIntent;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.intent.PayResultIntent2.PayRedirect;
import com.netease.mpay.server.response.BalanceResponse;
import com.netease.mpay.server.response.DepositOrder;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.login.DepositOrderTask;
import com.netease.mpay.login.RealnameStatusTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.view.widget.DepositAmountAdapter;
import com.netease.mpay.view.widget.GridSpacingItemDecoration;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.SafeClickListener;

public class DepositAmountActivity extends PayPresenter {

    public DepositAmountActivity(FragmentActivity activity) {
        super(activity);
    }

    private View checkstandView;
    /**
     * Assigned only inside refreshView, so updateBalanceText works only after refreshView has run
     * at least once.
     */
    private TextView balanceView;
    /**
     * Balance shown in the header and handed to the e-card screen; it stays null until the intent
     * or a balance response supplies it, and onCreate uses that null to choose between drawing at
     * once and loading first.
     */
    private Integer depositAmount;

    /**
     * Shows the deposit rules dialog only when accountInfo is present with needAas and realnameSet
     * both true and the loaded config has non-empty deposit rules. A rules link inside that dialog
     * opens a second dialog on the same Alerter that shows the payment rules, using the clicked
     * title as its heading.
     */
    private void showTipIfNeeded() {
        if (accountInfo != null && accountInfo.needAas && accountInfo.realnameSet) {
            ServerConfig config = new ConfigLoader(activity).load();
            final String ruleDeposit = config.rulesDeposit;
            if (!TextUtils.isEmpty(ruleDeposit)) {
                final String rulePayment = config.rulesPayment;
                final Alerter alerter = new Alerter(activity, true);
                alerter.showRichTextDialog(activity.getString(R.string.netease_mpay__friendly_tip), new Alerter.RichTextParams(ruleDeposit).withFfRulesListener(new Alerter.FFRulesListener() {
                    @Override
                    public void onFfRulesClicked(String title) {
                        alerter.showRichTextDialog(title, new Alerter.RichTextParams(rulePayment), activity.getString(R.string.netease_mpay__i_know), null, null, null, false, null);
                    }
                }), activity.getString(R.string.netease_mpay__i_know), null, null, null, false, null);
            }
        }
    }

    /**
     * Fills the screen from accountInfo, depositAmount, the loaded config and the request, and
     * sets balanceView for later updates. If the config has no point list, it cancels with
     * CONTINUE_PAY and returns before the grid is built, though the header has already been
     * filled.
     */
    private void refreshView() {
        checkstandView.setVisibility(View.VISIBLE);

        final TextView userView = activity.findViewById(R.id.netease_mpay__username);
        userView.setText(accountInfo.username);
        balanceView = activity.findViewById(R.id.netease_mpay__user_balance_amount);

        ServerConfig config = new ConfigLoader(activity).load();
        View ecardChannelView = activity.findViewById(R.id.netease_mpay__deposit_ecard_channel);
        if (config.isEcardEnabled()) {
            ecardChannelView.setVisibility(View.VISIBLE);
            ecardChannelView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The new PayOrderIntent copies the current request's fields and adds
                    // depositAmount. That value is read at click time, so it reflects any balance
                    // reload done after the screen was drawn.
                    ActivityLauncher.launch(activity, ActivityType.EcardDepositActivity, new PayOrderIntent(((PayOrderIntent) request).getArgs(), ((PayOrderIntent) request).accountId, ((PayOrderIntent) request).refer, ((PayOrderIntent) request).orderId, ((PayOrderIntent) request).price, depositAmount), null, Integer.valueOf(1));
                }
            }.build());
        } else {
            ecardChannelView.setVisibility(View.GONE);
        }
        balanceView.setText(depositAmount + activity.getString(R.string.netease_mpay__price_unit_dian));

        TextView priceView = activity.findViewById(R.id.netease_mpay__order_price_of_amount);
        if (!TextUtils.isEmpty(((PayOrderIntent) request).price)) {
            // The order price goes through OrderInit.parsePriceToFen before it is put into the
            // template; an empty price hides the line instead.
            priceView.setText(activity.getString(R.string.netease_mpay__ecard_need_balance_template, OrderInit.parsePriceToFen(((PayOrderIntent) request).price)));
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }

        boolean isLandscape = activity.getResources().getBoolean(R.bool.netease_mpay__config_landscape);
        int[] supportedDeposit = config.getPointList();
        // Without at least one configured amount there is nothing to choose, so the user goes back
        // to the pay flow.
        if (supportedDeposit == null || supportedDeposit.length <= 0) {
            payController.notifyCancel(PayRedirect.CONTINUE_PAY);
            return;
        }

        RecyclerView depositAmountList = activity.findViewById(R.id.netease_mpay__depoist_amount_list);
        // Uses four columns in landscape and three in portrait; the item spacing also switches
        // dimension on the same flag.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, isLandscape ? 4 : 3);
        depositAmountList.setLayoutManager(gridLayoutManager);
        // The adapter hands back the tapped entry as a pay type string, which goes straight to
        // requestDeposit.
        depositAmountList.setAdapter(new DepositAmountAdapter(activity, supportedDeposit, new DepositAmountAdapter.AmountClickListener() {
            @Override
            public void onAmountClick(String paytype) {
                requestDeposit(paytype);
            }
        }));
        int spacing = activity.getResources().getDimensionPixelSize(isLandscape ? R.dimen.netease_mpay__space_5 : R.dimen.netease_mpay__space_2);
        depositAmountList.addItemDecoration(new GridSpacingItemDecoration(spacing, spacing));
        depositAmountList.setHasFixedSize(true);
    }

    /**
     * Rewrites only the balance text; it is reached from a background balance load, which happens
     * after the screen has been drawn.
     */
    private void updateBalanceText() {
        balanceView.setText(depositAmount + activity.getString(R.string.netease_mpay__price_unit_dian));
    }

    protected PayOrderIntent parseIntent(Intent intent) {
        return new PayOrderIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult resultIntent) {
        super.onActivityResult(requestCode, resultCode, data, resultIntent);
        // Only PayResultIntent2 results are acted on. GAME and CONTINUE_PAY end this screen with
        // the returned status, result and reason. Any other destination keeps the user here and
        // reloads the balance in the background, which updates only its text.
        if (resultIntent instanceof PayResultIntent2) {
            PayResultIntent2 bcIntent = (PayResultIntent2) resultIntent;
            switch (bcIntent.redirectDestination) {
                case GAME:
                case CONTINUE_PAY: {
                    payController.finishWithResult(bcIntent.redirectDestination, bcIntent.payStatus, bcIntent.paymentResult, bcIntent.reason);
                    break;
                }
                default: {
                    loadUserBalance(false);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__select_deposit_amount);
        showCloseButton(true);
        // The back button appears only when refer is 1; otherwise only the close button
        // leaves the screen.
        showBackButton(1 == ((PayOrderIntent) request).refer);
        showHelpButton(false);
        setTitle(activity.getString(R.string.netease_mpay__recharge_title));

        checkstandView = activity.findViewById(R.id.netease_mpay__deposit_checkstand);
        // A non-null balance from the intent lets the screen draw without a network call.
        depositAmount = ((PayOrderIntent) request).balance;
        if (depositAmount != null) {
            refreshView();
        } else {
            // No balance passed in: hide the view until it has been loaded
            checkstandView.setVisibility(View.INVISIBLE);
            loadUserBalance(true);
        }

        // Runs on both paths, so the tip can appear while the balance is still loading.
        showTipIfNeeded();
    }

    protected GameIntent createIntent(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    void onBackClicked() {
        // Back returns to the pay flow with CONTINUE_PAY, while close returns to the game with
        // GAME.
        payController.notifyCancel(PayRedirect.CONTINUE_PAY);
    }

    @Override
    void onCloseClicked() {
        payController.notifyCancel(PayRedirect.GAME);
    }

    /**
     * Creates a deposit order for the chosen pay type from the request's game id, user type, refer
     * and order id, plus the account token. On success it opens the channel selection screen with
     * a DepositIntent that carries the uid, price, pay type and returned order. On failure, retry,
     * cancel and error result only toast the message, so nothing is sent again. A logout reports a
     * channel error with ORDER_RESULT.
     */
    void requestDeposit(final String paytype) {
        new DepositOrderTask(activity, ((PayOrderIntent) request).getGameId(), ((PayOrderIntent) request).getUserType(), accountInfo.token, paytype, ((PayOrderIntent) request).refer, ((PayOrderIntent) request).orderId, new RequestCallback<DepositOrder>() {
            @Override
            public void onFailure(RequestCallback.ErrorCode2 code, final String msg) {
                handleRequestErrorWithRetry(code, msg, false, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        toast(msg);
                    }
                    @Override
                    public void onCancel() {
                        toast(msg);
                    }
                    @Override
                    public void onErrorResult() {
                        toast(msg);
                    }
                    @Override
                    public void onLogout() {
                        payController.notifyChannelError(PayRedirect.ORDER_RESULT, msg);
                    }
                });
            }

            @Override
            public void onSuccess(DepositOrder order) {
                ActivityLauncher.launch(activity, ActivityType.SelectDepositChannelActivity, new DepositIntent(((PayOrderIntent) request).getArgs(), accountInfo.uid, ((PayOrderIntent) request).price, paytype, order), null, Integer.valueOf(1));
            }
        }).execute();
    }

    /**
     * Fetches the balance through RealnameStatusTask. The foreground flag chooses both the task
     * scope and what happens on success: true redraws the whole screen with refreshView, as on
     * first load from onCreate, and false only updates the balance text. On failure, retry calls
     * this method again with the same flag. Cancel returns to the pay flow, and error result or
     * logout open the pay result screen with ret code 1 or 3.
     */
    void loadUserBalance(final boolean foreground) {
        RealnameStatusTask statusTask = new RealnameStatusTask(activity, ((PayOrderIntent) request).getGameId(), ((PayOrderIntent) request).getUserType(), foreground ? RealnameStatusTask.BalanceScope.USER_BALANCE_IN_FOREGROUND : RealnameStatusTask.BalanceScope.USER_BALANCE_IN_BACKGROUND, new RealnameStatusTask.RealnameListener() {
            @Override
            public void onFailure(RequestCallback.ErrorCode2 errorCode2, final String msg) {
                handleRequestError(errorCode2, msg, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadUserBalance(foreground);
                    }
                    @Override
                    public void onCancel() {
                        payController.notifyCancel(PayRedirect.CONTINUE_PAY);
                    }
                    @Override
                    public void onErrorResult() {
                        showPayResult(1, PaymentResult.PAY_CHANNEL_ERROR, msg);
                    }
                    @Override
                    public void onLogout() {
                        showPayResult(3, PaymentResult.USER_LOGOUT, msg);
                    }
                    private void showPayResult(int retCode, PaymentResult paymentResult, String msg) {
                        startPayResult(new PayResultIntent((PayIntent) request).setResult(retCode, paymentResult, msg));
                    }
                });
            }

            @Override
            public void onSuccess(BalanceResponse response) {
                // Overwrites the shown balance, so later e-card launches pass the fresh value.
                depositAmount = response.balance;
                if (foreground) {
                    refreshView();
                } else {
                    updateBalanceText();
                }
            }
        });
        statusTask.execute();
    }

}
