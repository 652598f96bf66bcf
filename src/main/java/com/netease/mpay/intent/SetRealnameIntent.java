/*
 * Carries a SetRealnameCallback, a message and a force flag to the realname screen. The callback
 * is registered in ApiManager's setRealnameCallbacks and travels as an id, with -1 read as none.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.SetRealnameCallback;

public class SetRealnameIntent extends GameIntent {

    public SetRealnameCallback callback;
    public String message;
    public boolean force;

    public SetRealnameIntent(Intent intent) {
        super(intent);
        long id = GameIntent.getLong(intent, ExtraKey.SET_REALNAME_CALLBACK);
        callback = (id != -1) ? ApiManager.getInstance().setRealnameCallbacks.get(id) : null;
        message = GameIntent.getString(intent, ExtraKey.SET_REALNAME_MSG);
        force = GameIntent.getBoolean(intent, ExtraKey.SET_REALNAME_FORCE);
    }

    /**
     * Same as the four-argument constructor called with force false and a null message.
     */
    public SetRealnameIntent(GameIntentArgs gameIntentArgs, SetRealnameCallback callback) {
        super(gameIntentArgs);
        this.callback = callback;
        this.message = null;
        this.force = false;
    }

    public SetRealnameIntent(boolean force, String message, GameIntentArgs gameIntentArgs, SetRealnameCallback callback) {
        super(gameIntentArgs);
        this.callback = callback;
        this.force = force;
        this.message = message;
    }

    @Override
    protected void putExtras(Bundle extras) {
        // Message and flag are written only together with a callback, so without one the reader
        // gets null and false.
        if (callback != null) {
            GameIntent.putLong(extras, ExtraKey.SET_REALNAME_CALLBACK,
                    ApiManager.getInstance().setRealnameCallbacks.add(callback));
            GameIntent.putString(extras, ExtraKey.SET_REALNAME_MSG, message);
            GameIntent.putBoolean(extras, ExtraKey.SET_REALNAME_FORCE, force);
        }
    }
}
