/*
 * HTTP callback for the sdkuid lookup that hands the response to SdkBase$146$1 on the UI thread,
 * keeping the resultCode to forward on success.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.base.utils.HTTPCallback;

final class SdkBase$146 implements HTTPCallback {
    final /* synthetic */ int val$resultCode;
    final /* synthetic */ SdkBase this$0;

    SdkBase$146(SdkBase this$03fe453, int i) {
        super();
        this.this$0 = this$03fe453;
        this.val$resultCode = i;
    }

    public final boolean processResult(String result, String extra) {
        Context myCtx = this.this$0.myCtx;
        // Without a context nothing is notified; the context must be an Activity for the cast.
        if (myCtx != null) {
            ((Activity) myCtx).runOnUiThread(new SdkBase$146$1(this, result));
        }
        return false;
    }
}
