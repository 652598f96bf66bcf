/*
 * Offers a launcher API for prefetch, UI configuration, a token listener and an enable switch. The
 * constructor and every method have empty bodies, so calls keep nothing and change nothing.
 */
package com.netease.nis.quicklogin.b;

import android.content.Context;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLoginLauncher {

    public QuickLoginLauncher(Context ctx) {
        //no-op
    }

    public void prefetch() {
        //no-op
    }

    public void configure(UnifyUiConfig ui, String hostCode) {
        //no-op
    }

    public void setTokenListener(QuickLoginTokenListener listener) {
        //no-op
    }

    public void setEnabled(boolean enabled) {
        //no-op
    }
}
