/*
 * Controller routed as "card" that opens either the add-card flow or the verify-bound-card flow
 * depending on type. The constructor resolves the card to re-sign from BaseData.cardInfos, and the
 * presenters later read uuid and card when signing. setShortPwd keeps a password either here or on
 * the pay controller. deal closes the reporting activity, turns a CardResult into JSON, and either
 * hands the result to the router callback or ends the SDK.
 */
package com.netease.epay.sdk.card;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.model.CardResult;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;

/**
 * 加卡或验卡（route "card"）。type：3 加卡（默认），4 绑卡升级实名，8 重新签约quickPayId对应的已绑卡，
 * 5、7 验证已绑的卡（7 找回密码，isSmsVerified为已验过安全手机）。加卡成功的结果obj与otherParams带quickPayId、bankName；
 * 加卡支付（业务802）时签约后结果obj为支付页（AddCardPage）的参数，由支付页用短信验证码付款
 */
public class AddOrVerifyCardController extends BaseController {
    public final int type;
    public final boolean isSmsVerified;
    // 业务流水（无安全手机时以加卡代替短信验证）
    public final String uuid;
    // 重新签约的卡
    public Card card;
    // 加卡中设置的短密码，加卡成功后保存
    private String shortPayPwd;

    @Keep
    public AddOrVerifyCardController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // A missing type means add a new card (3).
        type = json.optInt("type", 3);
        isSmsVerified = json.optBoolean("isSmsVerified");
        uuid = json.optString("uuid", null);
        String quickPayId = json.optString("quickPayId");
        // Scans the shared bound cards. If none match, card stays null; if several share the id,
        // the last one wins. A null cardInfos list skips the loop entirely.
        for (int i = 0; BaseData.cardInfos != null && i < BaseData.cardInfos.size(); i++) {
            if (quickPayId.equals(BaseData.cardInfos.get(i).getBankQuickPayId())) {
                card = BaseData.cardInfos.get(i);
            }
        }
    }

    // 加卡请求的公共参数：加卡支付时业务类型为订单，否则为签约
    public static JsonBuilder getRequestJsonBuilder() {
        // In add-card-pay, requests carry the order's own biz type; otherwise they carry the
        // bind-card biz value. Every card request here (bank list, card info, sign) is built from
        // this.
        return CoreData.biz.type() == BizType.ADD_CARD_PAY ? new JsonBuilder().addBizType()
                : new JsonBuilder().setBizType(BizType.BIZ_ADD_CARD.getEpayNetReqVal(false));
    }

    @Keep
    @Override
    public void start(Context context) {
        // Types 5 and 7 verify an existing card. Every other type, including 4 and 8, opens the
        // add-card page.
        if (type == 5 || type == 7) {
            CardLauncher.startValidateCardActivity(context, type, isSmsVerified);
        } else {
            CardLauncher.startAddCardActivity(context, type);
        }
    }

    public String getShortPayPwd() {
        return shortPayPwd;
    }

    // 加卡支付时交给支付，付款成功后由支付页保存
    public void setShortPwd(String pwd) {
        PayController payController = ControllerRouter.getController("pay");
        // If no pay controller is registered, the password is stored here even in add-card-pay.
        if (CoreData.biz.type() == BizType.ADD_CARD_PAY && payController != null) {
            payController.shortPayPwd = pwd;
        } else {
            shortPayPwd = pwd;
        }
    }

    @Override
    public void deal(BaseEvent event) {
        // The sending activity is closed first, whatever the result.
        LogicUtil.finishActivity(event.activity);
        ControllerResult result = new ControllerResult(event);
        // Only a CardResult is reshaped; any other obj is left as ControllerResult built it from
        // the event.
        if (event.obj instanceof CardResult) {
            JSONObject card = new JSONObject();
            LogicUtil.jsonPut(card, "quickPayId", ((CardResult) event.obj).quickPayId);
            LogicUtil.jsonPut(card, "bankName", ((CardResult) event.obj).bankName);
            // obj and otherParams point to the same JSONObject, so a change through one shows
            // through the other.
            result.obj = card;
            result.otherParams = card;
        }
        if (callback != null) {
            exitByCallBack(result);
        } else {
            exitSDK(event);
        }
    }
}
