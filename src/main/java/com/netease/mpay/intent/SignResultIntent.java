/*
 * A signing result with code 1011 that carries UNKNOWN, SUCCESS or FAILURE. The value travels as
 * an ordinal, and reading back a bad ordinal gives UNKNOWN.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class SignResultIntent extends ActivityResult {
    public enum SignResult{
        UNKNOWN,
        SUCCESS,
        FAILURE;

        /**
         * code() differs from the ordinal. SUCCESS has ordinal 1 but code 0, FAILURE has ordinal 2
         * but code 1, and UNKNOWN has ordinal 0 but code 2.
         */
        public int code(){
            switch (this){
                case SUCCESS:
                    return 0;
                case FAILURE:
                    return 1;
                default:
                    return 2;
            }
        }
    }

    public SignResult signResult;

    protected SignResultIntent(Intent it){
        super(1011);
        try{
            // A stored ordinal outside 0..2 becomes UNKNOWN.
            signResult = SignResult.values()[GameIntent.getInt(it,ExtraKey.RESULT_SIGN_INTERNAL_RESULT)];
        }
        catch (IndexOutOfBoundsException e){
            signResult = SignResult.UNKNOWN;
        }
    }

    public SignResultIntent(SignResult signResult){
        super(1011);
        this.signResult = signResult;
    }

    @Override
    void writeTo(Bundle output) {
        // The ordinal is written, not code(), because that is what the reading constructor
        // decodes.
        GameIntent.putInt(output, ExtraKey.RESULT_SIGN_INTERNAL_RESULT, signResult.ordinal());

    }
}
