/*
 * Whether the order has a discount and its promotion data, read by PayConstants through
 * PayData.deduction.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.PromotionInfo;

/**
 * 订单的营销抵扣
 */
public class Deduction {
    public boolean hasDeduction;
    public PromotionInfo promotionInfo;
}
