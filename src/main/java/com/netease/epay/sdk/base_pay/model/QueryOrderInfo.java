/*
 * Order status query result. isPaySuccess is true only for the exact status SUCCESS, so a null
 * status reads as not paid.
 */
package com.netease.epay.sdk.base_pay.model;

/**
 * query_order_info.htm的返回
 */
public class QueryOrderInfo {
    // SUCCESS 已支付
    public String orderStatus;

    public boolean isPaySuccess() {
        return "SUCCESS".equals(orderStatus);
    }
}
