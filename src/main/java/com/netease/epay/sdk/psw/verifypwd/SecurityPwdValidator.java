/*
 * Sends the already digested password to the security_validate.htm endpoint, with the response
 * going to the callback inherited from BasePwdValidator. The request is built from the business
 * type, the verify controller's uuid and the fragment's arguments.
 */
package com.netease.epay.sdk.psw.verifypwd;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.VerifyPwdController;

import org.json.JSONObject;

/**
 * 通过安全验证接口校验密码。
 */
public class SecurityPwdValidator extends BasePwdValidator {

    public SecurityPwdValidator(VerifyPwdBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void validate(String pwdInput) {
        JSONObject param = new JsonBuilder().addBizType().build();
        JSONObject pwdValidItem=new JSONObject();
        LogicUtil.jsonPut(pwdValidItem,"validContent",pwdInput);
        // The key depends on the fragment: a LongPwdVerifyFragment puts the item under
        // pwdValidItem, and any other fragment, such as the short grid, puts it under
        // shortPwdValidItem.
        LogicUtil.jsonPut(param, fragment instanceof LongPwdVerifyFragment?"pwdValidItem":"shortPwdValidItem", pwdValidItem);

        VerifyPwdController controller=(VerifyPwdController) ControllerRouter.getController("verifyPwd");
        // The uuid is left out when no verifyPwd controller is registered.
        if(controller!=null) {
            LogicUtil.jsonPut(param, "uuid", controller.uuid);
        }
        // businessType is copied only when the fragment's arguments hold that key, and
        // getArguments() must be non-null.
        if (fragment.getArguments().containsKey("businessType")) {
            LogicUtil.jsonPut(param, "businessType", fragment.getArguments().getString("businessType"));
        }
        HttpClient.startRequest("security_validate.htm", param, false, fragment.getActivity(), callback);
    }
}
