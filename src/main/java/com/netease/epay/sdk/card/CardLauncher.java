/*
 * Static helpers that start the add-card and validate-card activities from the given context. Each
 * passes the business type under the extra "type", and validation also passes "isSmsVerified".
 */
package com.netease.epay.sdk.card;

import android.content.Context;
import android.content.Intent;

import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.ValidateCardActivity;

public class CardLauncher {

    /**
     * The activity is started directly from the caller's context, and no result is requested.
     */
    protected static void startAddCardActivity(Context context, int bizType) {
        Intent intent = new Intent(context, AddCardActivity.class);
        intent.putExtra("type", bizType);
        context.startActivity(intent);
    }

    protected static void startValidateCardActivity(Context context, int bizType, boolean isSmsVerified) {
        Intent intent = new Intent(context, ValidateCardActivity.class);
        intent.putExtra("type", bizType);
        intent.putExtra("isSmsVerified", isSmsVerified);
        context.startActivity(intent);
    }
}
