package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * 各Controller启动参数的构造（键名与对应Controller构造函数读取的一致）
 */
public class ControllerJsonBuilder {

    // 人脸识别：bizType必填，uuid为业务流水
    public static JSONObject getFaceJson(String bizType, String uuid) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "bizType", bizType);
        LogicUtil.jsonPut(json, "UUID", uuid);
        return json;
    }

    // 短信验证：mobile为空时由页面查询账户手机号
    public static JSONObject getSMSJson(String mobile, String token, boolean isModifyBindPhone) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "mobile", mobile);
        LogicUtil.jsonPut(json, "token", token);
        LogicUtil.jsonPut(json, "isModifyBindPhone", isModifyBindPhone);
        return json;
    }

    // 找回（type 1）或设置（type 2）短密码
    public static JSONObject getResetPwdJson(boolean isFromWallet, int type) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isFromWallet", isFromWallet);
        LogicUtil.jsonPut(json, "type", type);
        return json;
    }

    // 重新签约一张已绑定的卡，成功结果的obj带quickPayId
    public static JSONObject getReSignCardJson(Card card) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isReSign", true);
        if (card != null) {
            LogicUtil.jsonPut(json, "quickPayId", card.getBankQuickPayId());
            LogicUtil.jsonPut(json, "bankId", card.bankId);
            LogicUtil.jsonPut(json, "cardNoTail", card.cardNoTail);
        }
        return json;
    }

    // 网银H5支付
    public static JSONObject getH5OnLineBankJson(String h5BankUrl, String bankId) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "h5BankUrl", h5BankUrl);
        LogicUtil.jsonPut(json, "bankId", bankId);
        return json;
    }
}
