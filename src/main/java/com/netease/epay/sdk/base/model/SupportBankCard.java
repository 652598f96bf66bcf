/*
 * Describes one card type of a bank that can be added, with its flags, agreement and coupon. Its
 * JSON form is nested by SupportAddBank.toJSONObject and printed by toString.
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class SupportBankCard {
    public String bankId;// 银行id
    public String bankName;// 银行名称
    public String cardType;// 卡种
    public String bankStyleId;
    public String iconUrl;
    public boolean maintain;// 该银行是否维护中
    public boolean defaultSelect;// 是否默认选择
    public SignAgreementInfo agreementInfo;// 用于该银行的签约协议信息
    public SupportCouponInfo couponInfo;// 用于该银行的优惠券信息

    /**
     * Rewrites an icon address beginning with "//" to start with "https:" and stores it back, so
     * the prefix is applied at most once. toJSONObject reads the field directly and keeps the raw
     * value until this has been called.
     */
    public String getIconUrl() {
        if (iconUrl != null && iconUrl.startsWith("//")) {
            iconUrl = "https:" + iconUrl;
        }
        return iconUrl;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "bankId", bankId);
        LogicUtil.jsonPut(json, "bankName", bankName);
        LogicUtil.jsonPut(json, "cardType", cardType);
        LogicUtil.jsonPut(json, "bankStyleId", bankStyleId);
        LogicUtil.jsonPut(json, "iconUrl", iconUrl);
        LogicUtil.jsonPut(json, "maintain", maintain);
        LogicUtil.jsonPut(json, "defaultSelect", defaultSelect);
        // Nested objects are written only when present; a null agreement or coupon leaves its key
        // out rather than writing null.
        if (agreementInfo != null) {
            LogicUtil.jsonPut(json, "agreementInfo", agreementInfo.toJSONObject());
        }
        if (couponInfo != null) {
            LogicUtil.jsonPut(json, "couponInfo", couponInfo.toJSONObject());
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
