/*
 * Shows the no-network toast with the application context. MobileDataDialogListener posts it to
 * the adapter's handler.
 */
package com.netease.plus.address.adapter;

import com.netease.plus.App;
import com.netease.plus.util.CommonUtils;

class ShowNetworkHintRunnable implements Runnable {

    ShowNetworkHintRunnable(MobileDataDialogListener mobileDataDialogListener) {

    }

    @Override
    public void run() {
        CommonUtils.showNetworkErrorToast(App.getInstance());
    }
}
