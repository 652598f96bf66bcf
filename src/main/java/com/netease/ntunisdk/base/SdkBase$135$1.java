/*
 * Runnable that starts login on the outer SdkBase with its captured login parameter, then calls
 * ntGameLoginSuccess on SdkMgr.
 */
package com.netease.ntunisdk.base;

final class SdkBase$135$1 implements Runnable {
    final /* synthetic */ SdkBase$135 this$1;

    SdkBase$135$1(SdkBase$135 this$1$f73d373) {
        super();
        this.this$1 = this$1$f73d373;
    }

    public final void run() {
        SdkBase.startLogin(this.this$1.this$0, this.this$1.val$loginParam);
        SdkMgr.getInst().ntGameLoginSuccess();
    }
}
