package com.netease.ntunisdk.base;

/**
 * Callback for the product query started in SdkBase$13; it carries no result and only re-enters
 * the order check.
 */
final class SdkBase$13$1 implements JfGas.QueryProductCallback {
    final /* synthetic */ SdkBase$13 this$1;

    SdkBase$13$1(SdkBase$13 this$1$f73d373) {
        super();
        this.this$1 = this$1$f73d373;
    }


    /**
     * Once the product query returns, the same order is checked again from the start, this time
     * with whatever product data the query filled in.
     */
    public final void callbackResult() {
        SdkBase.recheckOrder(this.this$1.this$0, this.this$1.val$tmpOrder);
    }
}
