/*
 * Holds one coupon activity's id, amounts, status and description as strings and writes them to
 * JSON. SupportAddBank and SupportBankCard nest this JSON, and toString prints it.
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * 优惠券信息类
 */
public class SupportCouponInfo {
    public String id;//活动id
    public String amount;//活动优惠金额
    public String remainAmount;//用户剩余额度
    public String status;//活动状态
    public String amountDesc;//活动优惠说明
    /**
     * Amounts stay strings and are neither parsed nor checked, so the JSON carries them exactly as
     * stored.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "id", id);
        LogicUtil.jsonPut(json, "amount", amount);
        LogicUtil.jsonPut(json, "remainAmount", remainAmount);
        LogicUtil.jsonPut(json, "status", status);
        LogicUtil.jsonPut(json, "amountDesc", amountDesc);
        return json;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
