/*
 * A payment result with code 1012. It carries a status, a PaymentResult, a reason, the pay channel
 * and where to go next. Enums travel as ordinals. Reading them back maps a bad PaymentResult to
 * PAY_CHANNEL_UNKNOWN and a bad destination to ORDER_RESULT.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.PaymentResult;
import com.netease.mpay.server.response.OrderInit;

public class PayResultIntent2 extends ActivityResult{
    public PayResultIntent2(Intent input){
        super(1012);
        payStatus = GameIntent.getInt(input,ExtraKey.PAY_STATUS);
        int paymentResultCode = GameIntent.getInt(input, ExtraKey.PAYMENT_RESULT);
        // The range check stops a negative code, or one equal to or above the count of
        // PaymentResult values, from indexing the array. Such codes become PAY_CHANNEL_UNKNOWN.
        if(paymentResultCode < 0 || paymentResultCode >= PaymentResult.values().length) {
            this.paymentResult =  PaymentResult.PAY_CHANNEL_UNKNOWN;
        } else {
            this.paymentResult = PaymentResult.values()[paymentResultCode];
        }
        this.reason = GameIntent.getString(input,ExtraKey.REASON);
        this.payChannel = (OrderInit.PayChannel) GameIntent.getParcelable(input,ExtraKey.PAY_CHANNEL_DATA);
        try{
            // Any failure while decoding the destination falls back to ORDER_RESULT.
            redirectDestination = PayRedirect.values()[GameIntent.getInt(input,ExtraKey.RESULT_PAY_REDIRECT_DESTINATION)];
        }catch (Exception e){
            redirectDestination = PayRedirect.ORDER_RESULT;
        }
    }
    public PayResultIntent2(PayRedirect destination, int payStatus, PaymentResult paymentResult, String reason, OrderInit.PayChannel payChannel){
        super(1012);
        this.redirectDestination = destination;
        this.payStatus = payStatus;
        this.paymentResult = paymentResult;
        this.reason = reason;
        this.payChannel = payChannel;
    }

    /**
     * Values are stored by ordinal, so reordering or inserting constants changes how existing
     * bundles decode.
     */
    public enum PayRedirect {
        GAME,
        CONTINUE_PAY,
        CONTINUE_DEPOSIT,
        ORDER_RESULT
    }
    public int payStatus;
    public PaymentResult paymentResult;
    public String reason;
    public OrderInit.PayChannel payChannel;
    public PayRedirect redirectDestination;

    /**
     * True only for the GAME destination. A null destination gives false.
     */
    public boolean isGameRedirect() {
        return PayRedirect.GAME == redirectDestination;
    }

    @Override
    void writeTo(Bundle output) {
        GameIntent.putInt(output, ExtraKey.PAY_STATUS, payStatus);
        // A null paymentResult is replaced on this object as well, not only in the bundle.
        if (paymentResult == null) {
            paymentResult = PaymentResult.PAY_CHANNEL_UNKNOWN;
        }
        GameIntent.putInt(output, ExtraKey.PAYMENT_RESULT, paymentResult.ordinal());
        // An empty reason, a null channel and a null destination are all left out of the bundle.
        if (!TextUtils.isEmpty(reason)) {
            GameIntent.putString(output, ExtraKey.REASON, reason);
        }
        if (payChannel != null) {
            GameIntent.putParcelable(output, ExtraKey.PAY_CHANNEL_DATA, payChannel);
        }
        if (redirectDestination != null) {
            GameIntent.putInt(output, ExtraKey.RESULT_PAY_REDIRECT_DESTINATION, redirectDestination.ordinal());
        }
    }

}
