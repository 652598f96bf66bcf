/*
 * Collects a prepaid card number and password for an existing order, whose price comes from the
 * intent's channel, and submits them with SubmitTask. submitDeposit checks both fields.
 * requestDeposit then turns the channel's price text into a whole amount and sends it with the
 * account uid and order id. Success reports the order result to payController as an unknown
 * channel. Errors go through handleRequestErrorWithRetry, whose callbacks toast, redirect to the
 * order result, or finish with a logout result. Back redirects to CONTINUE_DEPOSIT, and close
 * cancels toward GAME.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2.PayRedirect;
import com.netease.mpay.login.SubmitTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.view.widget.CardNumberInput;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

public class McardDepositPage extends PayPresenter {
    private CardNumberInput cardNumInput1;
    private CardNumberInput cardNumInput2;

    public McardDepositPage(FragmentActivity activity) {
        super(activity);
    }

    private void submitDeposit() {
        // Both fields are trimmed, so input made only of spaces counts as empty. The number is
        // checked before the password, so only the first missing field is reported.
        String mServerVerify = cardNumInput1.getText().trim();
        if (TextUtils.isEmpty(mServerVerify)) {
            toast(activity.getString(R.string.netease_mpay__input_mcard_number));
            return;
        }
        String mServerVericode = cardNumInput2.getText().trim();
        if (TextUtils.isEmpty(mServerVericode)) {
            toast(activity.getString(R.string.netease_mpay__input_mcard_password));
            return;
        }

        requestDeposit(mServerVerify, mServerVericode);
    }

    private void requestDeposit(String cardNum, String cardPass) {
        int moneyAmount;
        try {
            // The price text is parsed as a float and truncated toward zero, so "30.00" gives 30
            // and "9.9" gives 9. Any exception, such as text that does not parse, is logged, and
            // the user goes to the order result with no message instead of submitting.
            moneyAmount = Float.valueOf(((AuthIntentParams) request).channel.getPriceText()).intValue();
        } catch (Exception e) {
            Logger.log(e);
            payController.redirect(PayRedirect.ORDER_RESULT, null);
            return;
        }
        SubmitTask task = new SubmitTask(activity,
                ((AuthIntentParams) request).getGameId(),
                ((AuthIntentParams) request).getUserType(),
                accountInfo.uid,
                ((AuthIntentParams) request).orderId,
                moneyAmount, cardNum, cardPass,
                new RequestCallback<Void>() {
                    @Override
                    public void onError(ErrorCode2 code, final String message) {
                        // Retry and cancel only show the message and leave the page open for
                        // another attempt. Only onErrorResult and onLogout navigate away.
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
                                // Finishes with code 3 and PaymentResult.USER_LOGOUT and passes
                                // the server message along.
                                payController.finishWithResult(PayRedirect.ORDER_RESULT, 3, PaymentResult.USER_LOGOUT, message);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Void _void) {
                        // A successful submit does not confirm payment here. The outcome is left
                        // for the order result page.
                        payController.notifyUnknownChannel(PayRedirect.ORDER_RESULT);
                    }
                });
        task.execute();
    }

    protected AuthIntentParams parseIntent4(Intent data) {
        return new AuthIntentParams(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        // Every activity result, after the superclass has handled it, finishes this activity with
        // that result.
        result.finishActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__mcard_deposit);

        showCloseButton(true);
        showBackButton(((AuthIntentParams) request).showBack);
        showHelpButton(false);
        setTitle2(activity.getString(R.string.netease_mpay__recharge_title));

        TextView mcardPrice = (TextView) activity.findViewById(R.id.netease_mpay__mcard_price);
        // Shows the RMB unit string followed by the raw price text, the same text that
        // requestDeposit parses.
        mcardPrice.setText(activity.getString(R.string.netease_mpay__price_unit_rmb) + ((AuthIntentParams) request).channel.getPriceText());

        // The first input's action moves focus to the second. The null check covers the listener
        // running before cardNumInput2 is assigned just below.
        cardNumInput1 = new CardNumberInput((EditText) activity.findViewById(R.id.netease_mpay__mcard_card_num1),
                activity.findViewById(R.id.netease_mpay__mcard_num1_delete),
                new UiUtils.DebouncedClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        if (cardNumInput2 != null) {
                            cardNumInput2.focus();
                        }
                    }
                });
        // The second input's action submits, just like the pay button.
        cardNumInput2 = new CardNumberInput((EditText) activity.findViewById(R.id.netease_mpay__mcard_card_num2),
                activity.findViewById(R.id.netease_mpay__mcard_num2_delete),
                new UiUtils.DebouncedClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        submitDeposit();
                    }
                });

        activity.findViewById(R.id.netease_mpay__pay).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                submitDeposit();
            }
        }.build());
    }

    @Override
    protected GameIntent parseIntent(Intent data) {
        return parseIntent4(data);
    }

    @Override
    void onBackClicked() {
        payController.redirect(PayRedirect.CONTINUE_DEPOSIT, null);
    }

    @Override
    void onCloseClicked() {
        payController.notifyCancel(PayRedirect.GAME);
    }
}
