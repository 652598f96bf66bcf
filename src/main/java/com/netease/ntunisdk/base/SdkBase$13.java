package com.netease.ntunisdk.base;

final class SdkBase$13 implements Runnable {
    final /* synthetic */ SdkBase this$0;
    final /* synthetic */ OrderInfo val$tmpOrder;
    final /* synthetic */ long val$tmpId;
    final /* synthetic */ boolean val$allowQueryProduct;

    SdkBase$13(SdkBase this$03fe453, long j, OrderInfo orderInfo, boolean z) {
        super();
        this.this$0 = this$03fe453;
        this.val$tmpId = j;
        this.val$tmpOrder = orderInfo;
        this.val$allowQueryProduct = z;
    }

    /**
     * Routes one order check. The branch order matters: a pay-disabled channel ends the order with
     * status 168 before any product lookup or payment path is tried.
     */
    public final void run() {
        UniSdkUtils.d("UniSDK Base", "cur thread:" + this.val$tmpId + ",ui thread:" + this.this$0.uiThreadId);
        if (this.this$0.blockGuestCallback("ntCheckOrder")) {
            return;
        }
        if (this.this$0.payChannelManager != null && this.this$0.payChannelManager.payDisabled()) {
            UniSdkUtils.e("UniSDK Base", "get_ff_channel error");
            this.val$tmpOrder.setOrderStatus(168);
            this.this$0.checkOrderDone(this.val$tmpOrder);
        } else if (!OrderInfo.hasProduct(this.val$tmpOrder) && this.val$allowQueryProduct && (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))) {
            new JfGas(this.this$0).queryProduct(new SdkBase$13$1(this));
        } else if (OrderInfo.hasProduct(this.val$tmpOrder) || this.val$tmpOrder.isCartOrder()) {
            // UNISDK_JF_GAS3 sends every order to JfGas; the web variant only takes web payments.
            if (!SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3")) {
                if (this.val$tmpOrder.isWebPayment() && SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB")) {
                    new JfGas((SdkBase) SdkMgr.getInst()).checkOrder(this.val$tmpOrder);
                    return;
                } else if (this.val$tmpOrder.isWebPayment() || this.this$0.hasFeature("REQUEST_UNISDK_SERVER")) {
                    SdkBase.payOrder(this.this$0, this.val$tmpOrder);
                    return;
                } else {
                    this.this$0.runCheckOrderOnUi(this.val$tmpOrder);
                    return;
                }
            } else {
                new JfGas((SdkBase) SdkMgr.getInst()).checkOrder(this.val$tmpOrder);
                return;
            }
        } else {
            // Reached when the product is still unknown after any allowed query; the order fails
            // with status 7 and the same text as its error reason.
            UniSdkUtils.e("UniSDK Base", "道具编号 " + this.val$tmpOrder.getProductId() + " 不存在，使用gas3的游戏，请检查jelly上面是否已经配置好商品以及UNISDK_JF_GAS3_URL是否设置正确；使用gas2的游戏，请先通过regProduct注册商品");
            this.val$tmpOrder.setOrderStatus(7);
            this.val$tmpOrder.setOrderErrReason("道具编号 " + this.val$tmpOrder.getProductId() + " 不存在，使用gas3的游戏，请检查jelly上面是否已经配置好商品以及UNISDK_JF_GAS3_URL是否设置正确；使用gas2的游戏，请先通过regProduct注册商品");
            this.this$0.checkOrderDone(this.val$tmpOrder);
        }
    }
}
