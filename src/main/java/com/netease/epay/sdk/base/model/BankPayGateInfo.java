/*
 * Pairs a bank's pay-gate requirements, two flags for whether CVV2 and expiry must be entered,
 * with its list of sign agreements.
 */
package com.netease.epay.sdk.base.model;

import java.util.ArrayList;

/**
 * get_payGate_info_by_bank.htm的返回：该银行签约需要的要素与签约协议
 */
public class BankPayGateInfo {
    public PayGateInfo payGateInfo;
    public ArrayList<SignAgreementInfo> signAgreementInfos;

    public static class PayGateInfo {
        // 是否需要信用卡安全码
        public boolean isNeedCvv2;
        // 是否需要信用卡有效期
        public boolean showPeriod;
    }
}
