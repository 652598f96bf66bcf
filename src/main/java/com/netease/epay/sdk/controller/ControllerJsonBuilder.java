/*
 * Static builders for each controller's start JSON. Only the keys written here reach the receiving
 * constructors; for example, AddOrVerifyCardController reads type, isSmsVerified, uuid and
 * quickPayId.
 */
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
        // The key here is upper-case UUID, unlike the lower-case uuid written by the SMS and
        // add-card builders.
        LogicUtil.jsonPut(json, "UUID", uuid);
        return json;
    }

    // 短信验证：mobile为空时由页面查询账户手机号，token为业务流水（uuid）
    public static JSONObject getSMSJson(String mobile, String token, boolean isModifyBindPhone) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "mobile", mobile);
        LogicUtil.jsonPut(json, "uuid", token);
        LogicUtil.jsonPut(json, "isModifyBindPhone", isModifyBindPhone);
        return json;
    }

    // 找回短密码：找回页面不读参数，先验证身份再设置
    public static JSONObject getResetPwdJson(boolean isFromWallet, int type) {
        return new JSONObject();
    }

    // 设置短密码：isNeedPsw时不保存、交回编码后的密码，isForgetPwd为找回密码中的设置
    public static JSONObject getSetPwdJson(boolean isNeedPsw, boolean isForgetPwd) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isNeedPsw", isNeedPsw);
        LogicUtil.jsonPut(json, "isForgetPwd", isForgetPwd);
        return json;
    }

    // 加卡或验卡：type为业务类型（如找回密码验卡为7）；加卡页面不读来源
    public static JSONObject getCardJson(boolean isFromWallet, int type, String source) {
        JSONObject json = new JSONObject();
        // Only type is written, so the card controller reads isSmsVerified as false and uuid as
        // null.
        LogicUtil.jsonPut(json, "type", type);
        return json;
    }

    // 加卡（无安全手机时代替短信验证），uuid为业务流水
    public static JSONObject getAddCardCtrlJson(boolean isFromWallet, String uuid, String source) {
        JSONObject json = new JSONObject();
        // No type is written, so the card controller falls back to type 3 and opens a plain add.
        LogicUtil.jsonPut(json, "uuid", uuid);
        return json;
    }

    // 重新签约一张已绑定的卡（加卡类型8），成功结果的obj带quickPayId
    public static JSONObject getReSignCardJson(Card card) {
        JSONObject json = new JSONObject();
        // Type 8 makes AddOrVerifyCardController open the add-card page and look this card up by
        // quickPayId; with a null card no id is sent.
        LogicUtil.jsonPut(json, "type", 8);
        if (card != null) {
            LogicUtil.jsonPut(json, "quickPayId", card.getBankQuickPayId());
        }
        return json;
    }

    // 网银H5支付
    public static JSONObject getH5OnLineBankJson(String h5BankUrl, String bankId) {
        JSONObject json = new JSONObject();
        // Both values are stored as given, with no check here.
        LogicUtil.jsonPut(json, "h5BankUrl", h5BankUrl);
        LogicUtil.jsonPut(json, "bankId", bankId);
        return json;
    }
}
