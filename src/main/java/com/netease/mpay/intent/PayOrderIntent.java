/*
 * Describes payment of an order: where it came from, the order id, the price, an optional balance
 * and a back-button flag, on top of PayIntent's extras. When reading from an Intent, a missing
 * price is taken from a parcelled pay channel, and a negative balance turns into null.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.server.response.OrderInit;

public class PayOrderIntent extends PayIntent {

    public int refer;
    public String orderId;
    public String price;
    /**
     * A null balance means no balance is known. It is not written to the bundle.
     */
    public Integer balance;
    public boolean showBack;

    public PayOrderIntent(Intent it) {
        super(it);

        refer = getInt(it, ExtraKey.REFER);
        orderId = getString(it, ExtraKey.ORDER_ID);
        price = getString(it, ExtraKey.PRICE);
        // opened for a checkstand channel (AuthIntentParams): the price is the channel's
        OrderInit.PayChannel channel = (OrderInit.PayChannel) getParcelable(it, ExtraKey.PAY_CHANNEL_DATA);
        // An explicit price wins. The channel's price text is used only when no price was stored.
        if (price == null && channel != null) {
            price = channel.getPriceText();
        }
        showBack = getBoolean(it, ExtraKey.SHOW_BACK);
        // A stored negative balance, such as -1, is read back as null.
        balance = getInt(it, ExtraKey.BALANCE);
        if (balance < 0) {
            balance = null;
        }
    }

    public PayOrderIntent(GameIntentArgs args, String payInfo, int refer,
                          String orderId, String price, Integer balance) {
        // This constructor does not set showBack, so it stays false.
        super(args, payInfo, true);
        this.refer = refer;
        this.orderId = orderId;
        this.price = price;
        this.balance = balance;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        super.putExtras(bundle);

        putInt(bundle, ExtraKey.REFER, refer);
        // The order id and price are written only when non-empty.
        if (!TextUtils.isEmpty(orderId)) {
            putString(bundle, ExtraKey.ORDER_ID, orderId);
        }
        if (!TextUtils.isEmpty(price)) {
            putString(bundle, ExtraKey.PRICE, price);
        }
        if (balance != null) {
            putInt(bundle, ExtraKey.BALANCE, balance);
        }
        // refer and showBack are written on every call.
        putBoolean(bundle, ExtraKey.SHOW_BACK, showBack);
    }

}
