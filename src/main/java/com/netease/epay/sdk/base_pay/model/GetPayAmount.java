/*
 * Copies the amounts, prepaid-card info and deduction returned for one payment method into shared
 * payment state. initAmountData must run before anything reads BaseData.orderAmount,
 * BaseData.originalAmount, PayData.prepayInfo or PayData.deduction.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base_pay.PayData;

import java.math.BigDecimal;

/**
 * 某种支付方式下订单的金额（get_pay_amount.htm，支付方式查询也带这些字段）
 */
public class GetPayAmount {
    public String orderAmount;
    public String payOrderAmount;
    public PrepayInfo precardInfo;
    public Deduction deductionDetail;

    // 金额、预付卡与营销写入本次支付的数据
    public void initAmountData() {
        BaseData.originalAmount = orderAmount != null ? new BigDecimal(orderAmount) : null;
        // When no payOrderAmount arrives, the pay amount falls back to the original amount. For
        // example, orderAmount "10.00" with no payOrderAmount sets both values to 10.00.
        BaseData.orderAmount = payOrderAmount != null ? new BigDecimal(payOrderAmount) : BaseData.originalAmount;
        PayData.prepayInfo = precardInfo;
        PayData.deduction = deductionDetail;
    }
}
