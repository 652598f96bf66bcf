/*
 * Response holding the sub-order id created for a combination payment.
 */
package com.netease.epay.sdk.base_pay.model;

/**
 * add_merchantWallet_sub_order.htm的返回：组合支付的子订单
 */
public class CombinationEpayOrder {
    public String merchantWalletSubOrderId;
}
