/*
 * Result object for the amount area of the payment page. The boolean flags choose which parts
 * show, and the BigDecimal fields carry the real pay, order, discount and prepaid-card amounts to
 * display.
 */
package com.netease.epay.sdk.base_pay.model;

import java.math.BigDecimal;

/**
 * 支付页金额区的展示内容（PayTableShowConfigHelper.calculate算出）
 */
public class PayTableShowConfig {
    public boolean showDiscount;
    public int discountColor;
    public String discountDesc;
    public boolean showPaySelectorVisible;
    public boolean showPrePay;
    public boolean showOrderAmount;
    public BigDecimal realPayAmount;
    public BigDecimal orderAmount;
    public BigDecimal discountAmount;
    public BigDecimal prePayAmount;
    public String bankCardDesc;
    public String ebankCardLabel;
}
