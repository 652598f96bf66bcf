/*
 * A result with code 1010 that carries a selected sign method as a parcelable.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.SignMethods;

public class SignMethodIntent extends ActivityResult{
    public SignMethods.SignMethod signMethod;

    protected SignMethodIntent(Intent it){
        // Reads the parcelled method and delegates to the public constructor, so both constructors
        // use code 1010.
        this((SignMethods.SignMethod) (GameIntent.getParcelable(it, ExtraKey.SIGN_METHOD)));
    }

    public SignMethodIntent(SignMethods.SignMethod signMethod){
        super(1010);
        this.signMethod = signMethod;
    }

    @Override
    void writeTo(Bundle output){
        // A null method is not written.
        if(null != signMethod){
            GameIntent.putParcelable(output, ExtraKey.SIGN_METHOD, signMethod);
        }
    }
}
