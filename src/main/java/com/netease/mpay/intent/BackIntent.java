/*
 * An empty result with code 1008. writeTo puts nothing in the bundle.
 */
package com.netease.mpay.intent;

import android.os.Bundle;

public class BackIntent extends ActivityResult {
    public BackIntent() {
        super(1008);
    }

    @Override
    void writeTo(Bundle output) {    }
}
