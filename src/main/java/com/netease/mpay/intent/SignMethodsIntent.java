/*
 * Carries a list of sign methods as a parcelable list inside a SignMethods holder.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.SignMethods;

import java.util.ArrayList;

public class SignMethodsIntent extends GameIntent {

    public SignMethods signMethods;

    public SignMethodsIntent(Intent intent) {
        super(intent);
        // The holder is always created on the reading side, but its list is null when the extra
        // was not written.
        signMethods = new SignMethods();
        signMethods.signMethods = (ArrayList<SignMethods.SignMethod>) GameIntent.getParcelableArrayList(intent, ExtraKey.SIGN_METHODS);
    }

    public SignMethodsIntent(GameIntentArgs gameIntentArgs, SignMethods signMethods) {
        super(gameIntentArgs);
        this.signMethods = signMethods;
    }

    @Override
    protected void putExtras(Bundle extras) {
        // Nothing is written for a null holder or list.
        if (signMethods != null && signMethods.signMethods != null) {
            GameIntent.putParcelableArrayList(extras, ExtraKey.SIGN_METHODS, signMethods.signMethods);
        }
    }
}
