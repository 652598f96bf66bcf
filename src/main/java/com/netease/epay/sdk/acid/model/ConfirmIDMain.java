/*
 * Public fields only, with no logic. The nested UserInfo carries the bound mobile number and a
 * flag for whether one is bound.
 */
package com.netease.epay.sdk.acid.model;

/**
 * account_identity_main.htm的返回：实名确认页所需的账户信息
 */
public class ConfirmIDMain {
    public UserInfo userInfo;
    // 服务协议地址
    public String protocolAdd;
    // 已有有效的风控短信验证，无需再验短信
    public boolean hasValidRiskSms;

    public static class UserInfo {
        public String bindMobile;
        public boolean isBindMobile;
    }
}
