/*
 * Plain public-field holder for a quickPayId and a chargeId.
 */
package com.netease.epay.sdk.base.model;

/**
 * 加卡结果的基类：签约请求返回的卡（短信验证后生效）与支付单号
 */
public class AddCardInfo {
    public String quickPayId;
    public String chargeId;
}
