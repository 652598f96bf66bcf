/*
 * Result for code 1005 that carries no extras; writeTo leaves the Bundle empty.
 */
package com.netease.mpay.intent;

import android.os.Bundle;

public class ResultCanceled extends ActivityResult {
    public ResultCanceled() {
        super(1005);
    }

    @Override
    void writeTo(Bundle bundle) {
    }


}
