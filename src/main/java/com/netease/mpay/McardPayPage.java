/*
 * Lets the user pick a card denomination from a grid, enter a prepaid card number and password,
 * and submit them for the intent's order with SubmitTask. onCreate builds the grid from the
 * channel's denominations, registers the items for click tracking, and wires both inputs and the
 * pay button. submitCard checks the selection, then the number, then the password. submitOrder
 * sends the chosen amount with the account uid and order id. Results go to payController, and the
 * back and close buttons redirect to ORDER_RESULT and GAME.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2.PayRedirect;
import com.netease.mpay.login.SubmitTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.view.widget.CardNumberInput;
import com.netease.mpay.view.widget.GridSpacingItemDecoration;
import com.netease.mpay.view.widget.McardPriceAdapter;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

import java.util.ArrayList;

public class McardPayPage extends PayPresenter {
    private CardNumberInput cardNumInput1;
    private CardNumberInput cardNumInput2;
    /**
     * Created in onCreate and read by submitCard, so no submit can happen before the grid exists.
     */
    private McardPriceAdapter priceAdapter;

    public McardPayPage(FragmentActivity activity) {
        super(activity);
    }

    private void submitCard() {
        // Null means no denomination is selected. It is checked before the card fields, so a
        // missing choice is reported first.
        Integer moneyAmount = priceAdapter.getSelectedPrice();
        if (moneyAmount == null) {
            toast(activity.getString(R.string.netease_mpay__mcard_err_empty_denomination));
            return;
        }

        // Trimmed before the check, so a field of only spaces is treated as empty and reported.
        String cardNum = cardNumInput1.getText().trim();
        if (TextUtils.isEmpty(cardNum)) {
            toast(activity.getString(R.string.netease_mpay__input_mcard_number));
            return;
        }
        String cardPass = cardNumInput2.getText().trim();
        if (TextUtils.isEmpty(cardPass)) {
            toast(activity.getString(R.string.netease_mpay__input_mcard_password));
            return;
        }

        // The Integer is unboxed here. The null check above keeps the unboxing from throwing.
        submitOrder(moneyAmount, cardNum, cardPass);
    }

    private void submitOrder(int moneyAmount, String cardNum, String cardPass) {
        SubmitTask task = new SubmitTask(activity,
                ((AuthIntentParams) request).getGameId(),
                ((AuthIntentParams) request).getUserType(),
                accountInfo.uid,
                ((AuthIntentParams) request).orderId,
                moneyAmount, cardNum, cardPass,
                new RequestCallback<Void>() {
                    @Override
                    public void onError(ErrorCode2 code, final String message) {
                        // Retry and cancel only toast, so the user stays on the page with the
                        // entered values. Only an error result or logout leaves it.
                        handleRequestErrorWithRetry(code, message, false, new PayPresenter.RetryCallback() {
                            @Override
                            public void onRetry() {
                                toast(message);
                            }

                            @Override
                            public void onCancel() {
                                toast(message);
                            }

                            @Override
                            public void onErrorResult() {
                                payController.redirect(PayRedirect.ORDER_RESULT, message);
                            }

                            @Override
                            public void onLogout() {
                                // Ends with code 3 and PaymentResult.USER_LOGOUT and passes the
                                // server message.
                                payController.finishWithResult(PayRedirect.ORDER_RESULT, 3, PaymentResult.USER_LOGOUT, message);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Void _void) {
                        // Success is handed on as an unknown channel result, with no confirmation
                        // on this page.
                        payController.notifyUnknownChannel(PayRedirect.ORDER_RESULT);
                    }
                });
        task.execute();
    }

    protected AuthIntentParams parseIntent3(Intent data) {
        return new AuthIntentParams(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__mcard_pay);

        showCloseButton(true);
        showBackButton(((AuthIntentParams) request).showBack);
        showHelpButton(false);
        setTitle2(((AuthIntentParams) request).channel.channelName);

        // show mcard and price
        boolean isLandscape = activity.getResources().getBoolean(R.bool.netease_mpay__config_landscape);
        RecyclerView priceList0 = activity.findViewById(R.id.netease_mpay__mcard_price_list);
        // Uses 4 columns in landscape and 3 in portrait, based on the config_landscape boolean
        // resource.
        priceList0.setLayoutManager(new GridLayoutManager(activity, isLandscape ? 4 : 3));
        priceAdapter = new McardPriceAdapter(activity, ((AuthIntentParams) request).channel.getDenominations());
        priceList0.setAdapter(priceAdapter);
        // The denominations become strings in getDenominations order, for example 10, 30, 50
        // become "10", "30", "50", and are passed with the list to trackRecyclerViewClicked2.
        ArrayList<String> characters = new ArrayList<>();
        for (int p : ((AuthIntentParams) request).channel.getDenominations()) {
            characters.add(String.valueOf(p));
        }
        AnalyticsTracker.getInstance().trackRecyclerViewClicked2(priceList0, characters);
        // Both spacings use one dimension, space_6 in landscape and space_3 in portrait, so
        // horizontal and vertical gaps are always equal.
        int annotateHorizontalSpace = activity.getResources().getDimensionPixelSize(isLandscape ? R.dimen.netease_mpay__space_6 : R.dimen.netease_mpay__space_3);
        int annotateVerticalSpace = activity.getResources().getDimensionPixelSize(isLandscape ? R.dimen.netease_mpay__space_6 : R.dimen.netease_mpay__space_3);
        priceList0.addItemDecoration(new GridSpacingItemDecoration(annotateHorizontalSpace, annotateVerticalSpace));
        priceList0.setHasFixedSize(true);

        // set listeners
        cardNumInput1 = new CardNumberInput((EditText) activity.findViewById(R.id.netease_mpay__mcard_card_num1),
                activity.findViewById(R.id.netease_mpay__mcard_num1_delete),
                new UiUtils.DebouncedClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        // The null check covers the listener running before cardNumInput2 is
                        // assigned just below.
                        if (cardNumInput2 != null) {
                            cardNumInput2.focus();
                        }
                    }
                });
        cardNumInput2 = new CardNumberInput((EditText) activity.findViewById(R.id.netease_mpay__mcard_card_num2),
                activity.findViewById(R.id.netease_mpay__mcard_num2_delete),
                new UiUtils.DebouncedClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        // Submitting from the second input goes through the same checks as the pay
                        // button.
                        submitCard();
                    }
                });

        activity.findViewById(R.id.netease_mpay__pay).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                submitCard();
            }
        }.build());
    }

    @Override
    protected GameIntent parseIntent(Intent data) {
        return parseIntent3(data);
    }

    @Override
    void onBackClicked() {
        // Back goes to the order result page, not to CONTINUE_DEPOSIT.
        payController.redirect(PayRedirect.ORDER_RESULT, null);
    }

    @Override
    void onCloseClicked() {
        // Close redirects to GAME with no message rather than reporting a cancel.
        payController.redirect(PayRedirect.GAME, null);
    }
}
