/*
 * Carries a channel payment request: the pay channel parcelable plus order id, game name and
 * product name, added to the polling settings that PollingIntent handles. One constructor rebuilds
 * these fields from a received Intent and the other takes them directly; putExtras writes them
 * back under the same keys, so the two sides stay symmetric.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.OrderInit;

public class ChannelPayIntent extends PollingIntent {

    public OrderInit.PayChannel payChannel;
    public String orderId;
    public String gameName;
    public String productName;

    public ChannelPayIntent(Intent intent) {
        super(intent);
        // The cast is needed because getParcelable returns a plain Parcelable; a missing CHANNEL
        // key gives null.
        payChannel = (OrderInit.PayChannel) GameIntent.getParcelable(intent, ExtraKey.CHANNEL);
        orderId = GameIntent.getString(intent, ExtraKey.ORDER_ID);
        gameName = GameIntent.getString(intent, ExtraKey.GAME_NAME);
        productName = GameIntent.getString(intent, ExtraKey.PRODUCT_NAME);
    }

    public ChannelPayIntent(GameIntentArgs gameIntentArgs, long pollingInterval, long totalPollingTime,
                            OrderInit.PayChannel payChannel, String orderId, String gameName, String productName) {
        super(gameIntentArgs, pollingInterval, totalPollingTime);
        this.payChannel = payChannel;
        this.orderId = orderId;
        this.gameName = gameName;
        this.productName = productName;
    }

    @Override
    protected void putExtras(Bundle extras) {
        // Parent extras go first so the polling settings travel with these fields.
        super.putExtras(extras);
        GameIntent.putParcelable(extras, ExtraKey.CHANNEL, payChannel);
        GameIntent.putString(extras, ExtraKey.ORDER_ID, orderId);
        GameIntent.putString(extras, ExtraKey.GAME_NAME, gameName);
        GameIntent.putString(extras, ExtraKey.PRODUCT_NAME, productName);
    }
}
