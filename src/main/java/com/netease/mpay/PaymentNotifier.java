package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.CallbackPaymentIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.server.response.OrderInit;

/**
 * Ends a pay channel's screen with its outcome: the screen returns a PayResultIntent2 (pay status,
 * PaymentResult, reason and the channel paid with) and says where the flow goes next (back to the
 * game, on to the order result, ...). Pay status: 0 paid, 1 channel error, 2 unknown, 3 logout.
 * A pay screen opened for the game (CallbackPaymentIntent) also tells the game's PaymentCallback
 * when it goes back to the game.
 */
public class PaymentNotifier {
    private final FragmentActivity activity;
    private final OrderInit.PayChannel channel;
    private final GameIntent request;

    public PaymentNotifier(FragmentActivity activity, GameIntent request) {
        this.activity = activity;
        this.request = request;
        this.channel = request instanceof AuthIntentParams ? ((AuthIntentParams) request).channel : null;
    }

    private void finishWith(PayResultIntent2.PayRedirect redirect, int payStatus, PaymentResult result, String reason) {
        new PayResultIntent2(redirect, payStatus, result, reason, channel).finishActivity(activity);
        if (PayResultIntent2.PayRedirect.GAME == redirect && request instanceof CallbackPaymentIntent
                && ((CallbackPaymentIntent) request).callback != null) {
            ((CallbackPaymentIntent) request).callback.onFinish(payStatus, result);
        }
    }

    public void notifySuccess(PayResultIntent2.PayRedirect redirect) {
        finishWith(redirect, 0, PaymentResult.SUCCESS, null);
    }

    public void notifyChannelError(PayResultIntent2.PayRedirect redirect, String reason) {
        finishWith(redirect, 1, PaymentResult.PAY_CHANNEL_ERROR, reason);
    }

    public void notifyError(PayResultIntent2.PayRedirect redirect, String reason) {
        notifyChannelError(redirect, reason);
    }

    /** The channel gave no answer the SDK can trust: the order's state is asked from the server. */
    public void notifyUnknownChannel(PayResultIntent2.PayRedirect redirect) {
        finishWith(redirect, 2, PaymentResult.PAY_CHANNEL_UNKNOWN, null);
    }

    public void notifyLogout(PayResultIntent2.PayRedirect redirect, String reason) {
        finishWith(redirect, 3, PaymentResult.USER_LOGOUT, reason);
    }

    public void notifyLoginRequired(PayResultIntent2.PayRedirect redirect, String reason) {
        notifyLogout(redirect, reason);
    }

    public void notifyCancel(PayResultIntent2.PayRedirect redirect) {
        finishWith(redirect, 1, PaymentResult.USER_CANCEL, null);
    }

    public void finishWithSuccess(PayResultIntent2.PayRedirect redirect) {
        notifySuccess(redirect);
    }

    public void finishWithMessage(PayResultIntent2.PayRedirect redirect, String reason) {
        notifyChannelError(redirect, reason);
    }

    public void finishWithError(PayResultIntent2.PayRedirect redirect, String reason) {
        finishWith(redirect, 2, PaymentResult.PAY_CHANNEL_UNKNOWN, reason);
    }

    public void finish(PayResultIntent2.PayRedirect redirect) {
        notifyCancel(redirect);
    }

    // The screens name the same endings in several ways: with a full outcome, with a message
    // (a channel error; none = the user left), or with only the destination (the user left).
    public void route(PayResultIntent2.PayRedirect redirect, int payStatus, PaymentResult result, String reason) {
        finishWith(redirect, payStatus, result, reason);
    }

    public void finishPay(PayResultIntent2.PayRedirect redirect, int payStatus, PaymentResult result, String reason) {
        finishWith(redirect, payStatus, result, reason);
    }

    public void finishWithResult(PayResultIntent2.PayRedirect redirect, int payStatus, PaymentResult result, String reason) {
        finishWith(redirect, payStatus, result, reason);
    }

    public void redirect(PayResultIntent2.PayRedirect redirect, int payStatus, PaymentResult result, String reason) {
        finishWith(redirect, payStatus, result, reason);
    }

    public void route(PayResultIntent2.PayRedirect redirect, String reason) {
        notifyChannelError(redirect, reason);
    }

    public void redirectWithMessage(PayResultIntent2.PayRedirect redirect, String reason) {
        notifyChannelError(redirect, reason);
    }

    public void redirect(PayResultIntent2.PayRedirect redirect, String reason) {
        if (reason == null) {
            notifyCancel(redirect);
        } else {
            notifyChannelError(redirect, reason);
        }
    }

    public void redirect(PayResultIntent2.PayRedirect redirect) {
        notifyCancel(redirect);
    }

    public void routeBack(PayResultIntent2.PayRedirect redirect) {
        notifyCancel(redirect);
    }

    public void switchTo(PayResultIntent2.PayRedirect redirect) {
        notifyCancel(redirect);
    }

    /** A card was handed in: the order's state is asked from the server on the result page. */
    public void completeTo(PayResultIntent2.PayRedirect redirect) {
        notifyUnknownChannel(redirect);
    }
}
