/*
 * Carries a SignPayChannelCallback to the channel signing screen. putExtras registers it in
 * ApiManager's signPayCallbacks and stores the id, and the Intent constructor looks it up again by
 * that id.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.SignPayChannelCallback;

public class SignPayChannelIntent extends GameIntent {

    public SignPayChannelCallback callback;

    public SignPayChannelIntent(Intent intent) {
        super(intent);
        long id = GameIntent.getLong(intent, ExtraKey.SIGN_PAY_CHANNEL_CALLBACK);
        callback = id != -1 ? ApiManager.getInstance().signPayCallbacks.get(id) : null;
    }

    public SignPayChannelIntent(GameIntentArgs gameIntentArgs, SignPayChannelCallback callback) {
        super(gameIntentArgs);
        this.callback = callback;
    }

    @Override
    protected void putExtras(Bundle extras) {
        // The key is always written, with -1 standing for no callback.
        GameIntent.putLong(extras, ExtraKey.SIGN_PAY_CHANNEL_CALLBACK,
                (null != callback) ? ApiManager.getInstance().signPayCallbacks.add(callback) : -1);
    }
}
