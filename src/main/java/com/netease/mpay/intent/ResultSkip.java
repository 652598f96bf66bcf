/*
 * Result for code 1006 that writes nothing into its Bundle; only the code is passed back.
 */
package com.netease.mpay.intent;

import android.os.Bundle;

public class ResultSkip extends ActivityResult {

    public ResultSkip() {
        super(1006);
    }

    @Override
    void writeTo(Bundle bundle) {
    }
}
