package com.netease.mpay;

/**
 * 支付订单过程回调.
 */
public interface PaymentCallback {
	/**
	 * 支付结束时回调。
	 * @param errorCode 结果码。
	 * @param product 支付结果。
	 */
	void onFinish(int errorCode, PaymentResult product);
}
