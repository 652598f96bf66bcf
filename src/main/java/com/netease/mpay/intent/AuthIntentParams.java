/*
 * Carries a pay screen's arguments between Android components. One constructor builds it from
 * code, the other reads it back from an Intent's extras, and putExtras writes the same keys that
 * the Intent constructor reads. A new field must be written in putExtras and read in the Intent
 * constructor under the same ExtraKey, or it is lost on the way.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.server.response.OrderInit;

/**
 * Opens a pay channel's screen for an order: the order, the chosen channel and whether the screen
 * shows a back button.
 */
public class AuthIntentParams extends PayIntent {

    public String orderId;
    public OrderInit.PayChannel channel;
    public boolean showBack;
    public Integer depositBalance;

    public AuthIntentParams(Intent intent) {
        super(intent);
        orderId = getString(intent, ExtraKey.ORDER_ID);
        channel = (OrderInit.PayChannel) getParcelable(intent, ExtraKey.PAY_CHANNEL_DATA);
        showBack = getBoolean(intent, ExtraKey.SHOW_BACK);
        // An absent balance reads as -1 and stays null.
        int balance = getInt(intent, ExtraKey.BALANCE);
        depositBalance = balance >= 0 ? balance : null;
    }

    public AuthIntentParams(GameIntentArgs args, String accountId, String orderId, OrderInit.PayChannel channel,
                            boolean showBack) {
        super(args, accountId, false);
        this.orderId = orderId;
        this.channel = channel;
        this.showBack = showBack;
    }

    /** A page of this pay that opens the URL (the wallet's pay page). */
    public WebLinkIntent toIntent(String url) {
        // Builds a new intent from this one's shared game arguments only; the order, channel and
        // balance are not carried over.
        return new WebLinkIntent(getArgs(), ECardPayRequest.ECardPayType.LINK_URL).withUrl(url);
    }

    @Override
    protected void putExtras(Bundle extras) {
        super.putExtras(extras);
        putString(extras, ExtraKey.ORDER_ID, orderId);
        putParcelable(extras, ExtraKey.PAY_CHANNEL_DATA, channel);
        putBoolean(extras, ExtraKey.SHOW_BACK, showBack);
        // Null and negative balances are left out and come back as null, so withDepositBalance(-5)
        // reads back as unknown.
        if (depositBalance != null && depositBalance >= 0) {
            putInt(extras, ExtraKey.BALANCE, depositBalance);
        }
    }

    /** Sets the account's deposit balance once it is known and returns this intent. */
    public AuthIntentParams withDepositBalance(Integer balance) {
        this.depositBalance = balance;
        return this;
    }
}
