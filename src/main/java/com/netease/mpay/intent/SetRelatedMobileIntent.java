/*
 * Carries a MobileBindCallback to the mobile binding screen by registering it in ApiManager's
 * mobileBindCallbacks and putting only its id in the extras.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.MobileBindCallback;

public class SetRelatedMobileIntent extends GameIntent {

    public MobileBindCallback callback;

    public SetRelatedMobileIntent(Intent intent) {
        super(intent);
        long id = GameIntent.getLong(intent, ExtraKey.SET_RELATED_MOBILE_CALLBACK);
        callback = (id != -1) ? ApiManager.getInstance().mobileBindCallbacks.get(id) : null;
    }

    public SetRelatedMobileIntent(GameIntentArgs gameIntentArgs, MobileBindCallback callback) {
        super(gameIntentArgs);
        this.callback = callback;
    }

    @Override
    protected void putExtras(Bundle extras) {
        // A null callback writes no key, so the reader gets -1 and a null callback.
        if (callback != null) {
            GameIntent.putLong(extras, ExtraKey.SET_RELATED_MOBILE_CALLBACK,
                    ApiManager.getInstance().mobileBindCallbacks.add(callback));
        }
    }
}
