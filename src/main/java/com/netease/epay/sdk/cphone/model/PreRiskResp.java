/*
 * Holds parsed response fields only and has no logic of its own.
 */
package com.netease.epay.sdk.cphone.model;

/**
 * pre_check_risk.data的返回：是否需要校验本机手机号及要校验的号码
 */
public class PreRiskResp {
    public boolean needCheckPhoneNo;
    public String phoneNo;
}
