/*
 * Sends the entered short password to security_validate.htm, nested as
 * shortPwdValidItem.validContent, with the top bus encode factor and the business type. The
 * "verifyPwd" controller's uuid is added when that controller is registered. The base class's
 * callback handles the response.
 */
package com.netease.epay.sdk.psw.verifypwd;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.VerifyPwdController;

import org.json.JSONObject;

/**
 * 短密码连同编码因子交安全验证接口校验（服务端用因子还原密码摘要）
 */
public class AltPwdValidator extends BasePwdValidator {

    public AltPwdValidator(VerifyPwdBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void validate(String pwd) {
        // addBizType puts the current business type into the request.
        JSONObject param = new JsonBuilder().addBizType().build();
        JSONObject item = new JSONObject();
        LogicUtil.jsonPut(item, "validContent", pwd);
        LogicUtil.jsonPut(param, "shortPwdValidItem", item);
        LogicUtil.jsonPut(param, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
        VerifyPwdController controller = (VerifyPwdController) ControllerRouter.getController("verifyPwd");
        // Without a verifyPwd controller the request carries no uuid.
        if (controller != null) {
            LogicUtil.jsonPut(param, "uuid", controller.uuid);
        }
        HttpClient.startRequest("security_validate.htm", param, false, fragment.getActivity(), callback);
    }
}
