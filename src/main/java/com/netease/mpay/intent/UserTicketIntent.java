/*
 * Requests a user ticket. It carries ticket callback info and a ticket callback held in
 * ApiManager's ticket registry under its own id. handleResult turns the ending result into
 * onSuccess or onFailure and finishes the activity. It skips AuthIntent's login processing.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.MpayRoute;
import com.netease.mpay.UserTicketCallback;

public class UserTicketIntent extends AuthIntent {

    public MpayRoute.CallbackInfo userTicket;
    /**
     * This id is separate from the inherited callbackId, and -1 stands for no callback.
     */
    public long callbackId2;
    public UserTicketCallback userTicketCallback;

    public UserTicketIntent(Intent it) {
        super(it);

        // The callback info is parsed from the same Intent by CallbackInfo itself.
        userTicket = MpayRoute.CallbackInfo.fromIntent(it);
        callbackId2 = getLong(it, ExtraKey.USER_TICKET_CALLBACK_ID);
        userTicketCallback = callbackId2 == -1 ? null : ApiManager.getInstance().userTicketCallbacks.get(callbackId2);
    }

    public UserTicketIntent(GameIntentArgs args, UserTicketCallback callback, MpayRoute.CallbackInfo userTicket) {
        // No authentication callback, uid or guest binding is passed up.
        super(args, null, null, false);
        this.userTicket = userTicket;

        callbackId2 = callback == null ? -1 : ApiManager.getInstance().userTicketCallbacks
                .add(callback);
        this.userTicketCallback = callback;
    }

    @Override
    public void handleResult(Activity activity, ActivityResult result) {
        if (userTicketCallback != null) {
            if (result instanceof ResultUserTicket) {
                String userTicket = ((ResultUserTicket) result).userTicket;
                this.userTicketCallback.onSuccess(userTicket);
            } else if (result instanceof ResultCanceled || result instanceof LoginFailedIntent) {
                this.userTicketCallback.onFailure(4, "USER_CANCEL");
            } else {
                // Any other result reports code 3. A ResultReLogin supplies its own reason, and
                // every other result gets "UNKNOWN_ERROR".
                String reason = "UNKNOWN_ERROR";
                if (result instanceof ResultReLogin) {
                    reason = ((ResultReLogin) result).reason;
                }
                userTicketCallback.onFailure(3, reason);
            }
        }
        // The activity finishes even when no ticket callback is set.
        result.finishActivity(activity);
    }

    @Override
    protected void putExtras(Bundle output) {
        // super.putExtras is not called, so only the ticket info and the ticket callback id are
        // written, and each only when present.
        if (userTicket != null) {
            userTicket.saveToBundle(output);
        }

        if (callbackId2 != -1) {
            output.putLong(ExtraKey.USER_TICKET_CALLBACK_ID.toKeyString(), callbackId2);
        }
    }
}
