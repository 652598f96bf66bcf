/*
 * Carries a message id across an Intent: the Intent constructor reads it under MESSAGE_ID and
 * putExtras writes it back under that same key, so the two must stay paired.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class MessageIntent extends GameIntent {
    public String messageId;

    public MessageIntent(Intent intent) {
        super(intent);
        messageId = getString(intent, ExtraKey.MESSAGE_ID);
    }

    public MessageIntent(GameIntentArgs gameIntentArgs, String messageId) {
        super(gameIntentArgs);
        this.messageId = messageId;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        putString(bundle, ExtraKey.MESSAGE_ID, messageId);
    }
}
