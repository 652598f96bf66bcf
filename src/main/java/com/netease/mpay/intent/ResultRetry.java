/*
 * Result for code 1007 with no extras, so its Intent carries an empty Bundle.
 */
package com.netease.mpay.intent;

import android.os.Bundle;

public class ResultRetry extends ActivityResult {

    public ResultRetry() {
        super(1007);
    }

    @Override
    void writeTo(Bundle bundle) {
    }
}
