/*
 * Shows an e-card payment screen for a pending order and sends the payment from the number and
 * password typed into it. onCreate fills in the user name, balance and price from the order intent
 * and connects two CardNumberInput fields and a deposit button to submitEcard. submitEcard checks
 * that both values are non-blank, and payWithEcard then runs an ECardPayTask whose callback turns
 * each reply into either a PayResultIntent passed to startPayResult or a toast. The casts of
 * request to PayOrderIntent rely on it being the object built by parseIntent. The back and close
 * buttons go through payController redirects, and onActivityResult finishes the host activity once
 * a launched activity returns.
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
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.intent.PayOrderIntent;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.login.ECardPayTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.EcardDepositResponse;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.view.widget.CardNumberInput;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

public class ECardPayActivity2 extends PayPresenter {

    /**
     * Both inputs are created in onCreate; submitEcard reads the card number from cardInput1 and
     * the password from cardInput2, so both must exist before any submit.
     */
    private CardNumberInput cardInput1, cardInput2;

    public ECardPayActivity2(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Checks the number first and stops there with a toast if it is empty, so each tap shows at
     * most one prompt. Values are trimmed, so input made only of spaces counts as empty.
     */
    private void submitEcard() {
        String number = cardInput1.getText().trim();
        if (TextUtils.isEmpty(number)) {
            toast(activity.getString(R.string.netease_mpay__input_ecard_number));
            return;
        }
        String password = cardInput2.getText().trim();
        if (TextUtils.isEmpty(password)) {
            toast(activity.getString(R.string.netease_mpay__input_ecard_password));
            return;
        }
        payWithEcard(number, password);
    }

    private void payWithEcard(String number, String password) {
        // The task takes the game id, user type, refer and order id from the order intent, plus
        // the account token. The callback below maps every outcome to either a result page or a
        // toast.
        final ECardPayTask task = new ECardPayTask(activity, ((PayOrderIntent)request).getGameId(), ((PayOrderIntent)request).getUserType(),
            accountInfo.token, number, password, ((PayOrderIntent)request).refer, ((PayOrderIntent)request).orderId, new RequestCallback<EcardDepositResponse>() {
                @Override
                public void onSuccess(EcardDepositResponse response) {
                    // A reply counts as failed unless it is present, flagged success, has a
                    // non-negative balance and a non-empty transaction id. For example, success
                    // with balance -1 still gives result code 1 and PAY_CHANNEL_ERROR.
                    if (response == null || !response.success || response.balance < 0 || TextUtils.isEmpty(response.transactionId)) {
                        sendResult(1, PaymentResult.PAY_CHANNEL_ERROR, null, null);
                    } else {
                        // Only this path passes a balance, which is set as the deposit balance on
                        // the result intent.
                        sendResult(0, PaymentResult.SUCCESS, null, response.balance);
                    }
                }

                @Override
                public void onError(final RequestCallback.ErrorCode2 errorCode, final String message) {
                    // Apart from logout, every path only toasts the server message and leaves the
                    // user on this screen. Logout ends the flow with result code 3, USER_LOGOUT
                    // and the message as the pay error.
                    handleRequestErrorWithRetry(errorCode, message, false, new RetryCallback() {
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
                            toast(message);
                        }
                        @Override
                        public void onLogout() {
                            sendResult(3, PaymentResult.USER_LOGOUT, message, null);
                        }

                    });
                }

                // All results carry the order's price and the "ecard" channel key. The deposit
                // balance is null except on success.
                void sendResult(int resultCode, PaymentResult payResult, String payError, Integer depositBalance) {
                    startPayResult(new PayResultIntent(((PayIntent) request)).setResult(resultCode, payResult, payError).setProductInfo(null, ((PayOrderIntent) request).price, "ecard").setDepositBalance(depositBalance));
                }
            });
        task.execute();
    }

    protected PayOrderIntent createIntentParams(Intent intent) {
        return new PayOrderIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        // The base class handles the result first. The host activity is then finished, so
        // returning from any launched activity, such as the result page, closes this payment
        // screen.
        super.onActivityResult(requestCode, resultCode, data, result);
        result.finishActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__ecard_deposit);
        showCloseButton(true);
        showBackButton(((PayOrderIntent)request).showBack);
        showHelpButton(false);
        setTitle2(activity.getString(R.string.netease_mpay__ecard_pay));

        TextView userNameTv = (TextView)activity.findViewById(R.id.netease_mpay__username);
        userNameTv.setText(accountInfo.username);

        TextView balanceTv = (TextView)activity.findViewById(R.id.netease_mpay__user_balance_amount);
        TextView orderPriceTv = (TextView)activity.findViewById(R.id.netease_mpay__order_price_of_amount);
        // A null balance hides the view with INVISIBLE, which keeps its layout space. An empty
        // price below uses GONE, which collapses the view.
        if (((PayOrderIntent)request).balance != null) {
            balanceTv.setText(((PayOrderIntent)request).balance + activity.getString(R.string.netease_mpay__price_unit_dian));
            balanceTv.setVisibility(View.VISIBLE);
        } else {
            balanceTv.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(((PayOrderIntent)request).price)) {

            // The price string is converted by OrderInit.parsePriceToFen before it is put into the
            // need-balance template.
            orderPriceTv.setText(activity.getString(R.string.netease_mpay__ecard_need_balance_template, OrderInit.parsePriceToFen(((PayOrderIntent)request).price)));
            orderPriceTv.setVisibility(View.VISIBLE);
        } else {
            orderPriceTv.setVisibility(View.GONE);
        }

        cardInput1 = new CardNumberInput((EditText)activity.findViewById(R.id.netease_mpay__ecard_card_num1),
                activity.findViewById(R.id.netease_mpay__ecard_num1_delete), new UiUtils.DebouncedClickListener(){
            @Override
            protected void onSafeClick(View v) {
                // The null check covers a click that arrives before cardInput2 is assigned by the
                // next statement.
                if (cardInput2 != null) {
                    cardInput2.focus();
                }
            }
        });

        cardInput2 = new CardNumberInput((EditText)activity.findViewById(R.id.netease_mpay__ecard_card_num2),
                activity.findViewById(R.id.netease_mpay__ecard_num2_delete), new UiUtils.DebouncedClickListener(){
            @Override
            protected void onSafeClick(View v) {
                submitEcard();
            }
        });

        // The deposit button and the second input's listener both call submitEcard, so the same
        // validation applies to both.
        activity.findViewById(R.id.netease_mpay__deposit).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                submitEcard();
            }
        }.build());
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createIntentParams(intent);
    }

    @Override
    void onBackClicked() {
        // Back redirects to continue the deposit; neither back nor close sends a payment result.
        payController.redirect(PayResultIntent2.PayRedirect.CONTINUE_DEPOSIT, null);
    }

    @Override
    void onCloseClicked() {
        // Close redirects to the game.
        payController.redirect(PayResultIntent2.PayRedirect.GAME, null);
    }
}
