/*
 * Plain model of one prepaid card: face value text, balance, expiry, status, description and why
 * it is unavailable.
 */
package com.netease.epay.sdk.base.model;

/**
 * 预付卡（钱包卡）
 */
public class PrePayCard {
    public String denominationDesc;
    public String balance;
    public String expireTime;
    // BIND 已绑定可用
    public String status;
    public String precardDesc;
    public String unavailableReason;
}
