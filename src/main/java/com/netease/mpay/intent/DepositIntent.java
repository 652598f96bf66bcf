/*
 * Describes a deposit payment. It adds a price, a deposit order price and a parcelable deposit
 * order to PayIntent's extras, and reads them back from an Intent.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.server.response.DepositOrder;

public class DepositIntent extends PayIntent {
    public String price;
    public String depositOrderPrice;
    public DepositOrder depositOrder;

    public DepositIntent(Intent input){
        super(input);
        this.price = GameIntent.getString(input,ExtraKey.PRICE);
        depositOrderPrice = GameIntent.getString(input,ExtraKey.DEPOSIT_ORDER_PRICE);
        depositOrder = (DepositOrder) GameIntent.getParcelable(input,ExtraKey.DEPOSIT_ORDER_DATA);
    }
    public DepositIntent(GameIntentArgs args,String payInfo,String price,String depositOrderPrice,DepositOrder depositOrder){
        // The payment info passes through to PayIntent along with a true flag.
        super(args,payInfo,true);
        this.price = price;
        this.depositOrderPrice = depositOrderPrice;
        this.depositOrder = depositOrder;
    }

    @Override
    protected void putExtras(Bundle output) {
        super.putExtras(output);
        // The price is written only when non-empty, so an empty price reads back like a missing
        // one.
        if(!TextUtils.isEmpty(price)){
            GameIntent.putString(output,ExtraKey.PRICE,price);
        }
        // The order price and the order are handed to the put helpers even when they are null.
        GameIntent.putString(output, ExtraKey.DEPOSIT_ORDER_PRICE, depositOrderPrice);
        GameIntent.putParcelable(output, ExtraKey.DEPOSIT_ORDER_DATA, depositOrder);
    }
}
