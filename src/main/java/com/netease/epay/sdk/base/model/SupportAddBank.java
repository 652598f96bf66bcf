/*
 * Describes one bank a user can add cards for, with its cards, coupon and agreements. toJSONObject
 * writes the whole tree by calling the toJSONObject methods of SupportCouponInfo,
 * SignAgreementInfo and SupportBankCard. getIconUrl adds https: to icon addresses that start with
 * "//".
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户可选的可支持银行，包含该银行的SupportBankCard列表
 */
public class SupportAddBank {
    public String bankStyleId;
    public String bankName;//银行名称
    public String iconUrl;//银行图标地址
    public String helpAddress;//客服热线
    public boolean maintain;//该银行是否处于维护中
    public SupportCouponInfo proposalCoupon;//优惠券信息

    //签约协议列表，如果这个值非空，此处嵌套的信息等同于SignAgreementInfos中的信息
    public ArrayList<SignAgreementInfo> agreementInfos;

    public List<SupportBankCard> bankCardList;//该银行可用于添加的所有银行卡信息列表

    /**
     * An address starting with "//" gets an "https:" prefix that is stored back in the field.
     * Because the result no longer starts with "//", the prefix is added only once. toJSONObject
     * reads the field directly, so it sees the prefixed value only after this has run.
     */
    public String getIconUrl() {
        if (iconUrl != null && iconUrl.startsWith("//")) {
            iconUrl = "https:" + iconUrl;
        }
        return iconUrl;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "bankStyleId", bankStyleId);
        LogicUtil.jsonPut(json, "bankName", bankName);
        LogicUtil.jsonPut(json, "iconUrl", iconUrl);
        LogicUtil.jsonPut(json, "helpAddress", helpAddress);
        LogicUtil.jsonPut(json, "maintain", maintain);
        // The coupon key is left out entirely when there is no coupon.
        if (proposalCoupon != null) {
            LogicUtil.jsonPut(json, "proposalCoupon", proposalCoupon.toJSONObject());
        }

        // Unlike the coupon, agreementInfos and bankCardList always produce a key; a null list is
        // written as an empty array.
        JSONArray agreementInfoArray = new JSONArray();
        for (int i = 0; agreementInfos != null && i < agreementInfos.size(); i++) {
            agreementInfoArray.put(agreementInfos.get(i).toJSONObject());
        }
        LogicUtil.jsonPut(json, "agreementInfos", agreementInfoArray);

        JSONArray supportBankCardArray = new JSONArray();
        for (int i = 0; bankCardList != null && i < bankCardList.size(); i++) {
            supportBankCardArray.put(bankCardList.get(i).toJSONObject());
        }
        LogicUtil.jsonPut(json, "bankCardList", supportBankCardArray);

        return json;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
