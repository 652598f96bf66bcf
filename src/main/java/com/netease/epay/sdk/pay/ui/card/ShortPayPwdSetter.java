/*
 * Reads the pay controller's short payment password once, when constructed. On request it posts
 * the password, the business type and an encode factor from the top bus to set_short_pay_pwd.htm.
 * When the callback proceeds, the overridable onPwdSaved hook runs and the stored password is then
 * dropped.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONObject;

/**
 * 从支付控制器中取出短支付密码，并在需要时提交到服务器保存
 */
public class ShortPayPwdSetter {

    public boolean hasPayPwd = false;      // 构造时是否取到了短支付密码
    private String shortPayPwd = null;
    /**
     * Empty by default; subclasses override it to continue after the password is saved.
     */
    protected void onPwdSaved() {
    }

    public ShortPayPwdSetter() {
        // With no registered pay controller, shortPayPwd stays null and hasPayPwd ends false.
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null) {
            shortPayPwd = payController.getShortPayPwd();
        }
        hasPayPwd = !TextUtils.isEmpty(shortPayPwd);
    }

    /**
     * 若有短支付密码，则将其提交到服务器保存，保存完成后回调 onPwdSaved 并清除密码
     *
     * @param mAct 保存密码时的需要的activity
     * @return true：有密码，已发起保存请求 false：无密码，未发起请求
     */
    public boolean submitShortPayPwd(final FragmentActivity mAct) {
        // Both are checked because clearPwd nulls the password but leaves hasPayPwd true.
        if (hasPayPwd && !TextUtils.isEmpty(shortPayPwd)) {
            JSONObject body = new JsonBuilder().addBizType().build();
            LogicUtil.jsonPut(body, "shortPayPwd", shortPayPwd);
            LogicUtil.jsonPut(body, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));// 安全因子
            HttpClient.startRequest("set_short_pay_pwd.htm", body,
                    false, mAct, new SetPwdNetCallBack(mAct) {
                        @Override
                        protected void goNextStep(boolean hasPhoneNoMsg) {
                            // The hook runs before clearing; hasPhoneNoMsg is ignored here.
                            onPwdSaved();
                            clearPwd();
                        }
                    });
        }
        // This is the construction-time flag, so after a completed save it still returns true
        // though no request is sent.
        return hasPayPwd;
    }


    public void clearPwd() {
        shortPayPwd = null;
    }
}
