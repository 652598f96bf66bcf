/*
 * Data holder for the pay scheme id and its redirect URL; it has no logic.
 */
package com.netease.epay.sdk.pay.mmodel;

/**
 * 支付跳转：支付方案id与跳转地址（MsonUtil解析）
 */
public class PaySchemaInfo {
    public String paySchemaId;
    public String redirectUrl;
}
