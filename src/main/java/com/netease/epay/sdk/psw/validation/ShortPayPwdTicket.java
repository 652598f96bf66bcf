/*
 * Ticket for set_short_pay_pwd.htm that sends the already encoded password with the top bus's
 * encode factor and no response class. Its business type comes from CoreData.biz, qualified by the
 * "setPwd" controller's isForgetPwd flag, and is read once at construction.
 */
package com.netease.epay.sdk.psw.validation;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.SetPwdController;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * 保存短支付密码（已按因子编码），带上编码因子
 */
public class ShortPayPwdTicket extends BaseTicket {
    private final String password;

    public ShortPayPwdTicket(String password) {
        super(null);
        this.password = password;
        SetPwdController controller = (SetPwdController) ControllerRouter.getController("setPwd");
        // With no "setPwd" controller the flag passed is false.
        bizType(CoreData.biz.getEpayNetReqVal(controller != null && controller.isForgetPwd));
    }

    @Override
    protected String url() {
        return "set_short_pay_pwd.htm";
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "shortPayPwd", password);
        // The factor is taken when the body is built and must belong to the same bus that encoded
        // the password.
        LogicUtil.jsonPut(json, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
        return json;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }
}
