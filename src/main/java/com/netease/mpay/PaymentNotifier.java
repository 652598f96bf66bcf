/*
 * Turns the end of a pay screen into one finishWithResult call. Each notify method fixes a pay
 * status and PaymentResult pair. finishWithResult hands that pair, with the channel, to
 * PayResultIntent2 to close the activity. Only after that does it report to the callback, and only
 * for a game-opened request that goes back to the game. The channel is read once from the request
 * when the notifier is built.
 */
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
        // Requests that are not AuthIntentParams carry no channel, so every result from this
        // notifier carries null.
        this.channel = request instanceof AuthIntentParams ? ((AuthIntentParams) request).channel : null;
    }

    public void finishWithResult(PayResultIntent2.PayRedirect redirect, int payStatus, PaymentResult result, String reason) {
        new PayResultIntent2(redirect, payStatus, result, reason, channel).finishActivity(activity);
        // The callback runs after the activity is told to finish, and only for the GAME redirect;
        // other redirects, or a null callback, send nothing to the game from here.
        if (PayResultIntent2.PayRedirect.GAME == redirect && request instanceof CallbackPaymentIntent
                && ((CallbackPaymentIntent) request).callback != null) {
            ((CallbackPaymentIntent) request).callback.onFinish(payStatus, result);
        }
    }

    public void notifySuccess(PayResultIntent2.PayRedirect redirect) {
        finishWithResult(redirect, 0, PaymentResult.SUCCESS, null);
    }

    public void notifyChannelError(PayResultIntent2.PayRedirect redirect, String reason) {
        finishWithResult(redirect, 1, PaymentResult.PAY_CHANNEL_ERROR, reason);
    }

    /** The channel gave no answer the SDK can trust (or a card was handed in): the order's state is asked from the server. */
    public void notifyUnknownChannel(PayResultIntent2.PayRedirect redirect) {
        finishWithResult(redirect, 2, PaymentResult.PAY_CHANNEL_UNKNOWN, null);
    }

    public void notifyLogout(PayResultIntent2.PayRedirect redirect, String reason) {
        finishWithResult(redirect, 3, PaymentResult.USER_LOGOUT, reason);
    }

    public void notifyCancel(PayResultIntent2.PayRedirect redirect) {
        // A cancel shares status 1 with a channel error; only the PaymentResult tells them apart.
        finishWithResult(redirect, 1, PaymentResult.USER_CANCEL, null);
    }

    /** A message is a channel error; none means the user left. */
    public void redirect(PayResultIntent2.PayRedirect redirect, String reason) {
        // Any non-null reason, even an empty string, counts as a channel error.
        if (reason == null) {
            notifyCancel(redirect);
        } else {
            notifyChannelError(redirect, reason);
        }
    }
}
