/*
 * Base fragment that posts a security-validation request and turns the reply into hooks.
 * requestSecurityValidate merges caller fields into a JSON carrying the business type and posts it
 * to "security_validate.htm". On success onValidateSuccess runs, the fragment is dismissed and the
 * "verifySms" controller receives "000000". A failure goes to onValidateFailed, and subclasses
 * override both empty hooks.
 */
package com.netease.epay.sdk.sms;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Iterator;

import org.json.JSONObject;

public class SmsValidateFragment extends SdkFragment {

    protected void onValidateSuccess() {
    }

    protected void onValidateFailed(NewBaseResponse response) {
    }

    public void requestSecurityValidate(JSONObject jsonData) {
        JSONObject json = new JsonBuilder().addBizType().build();
        if (jsonData != null) {
            Iterator<String> iterator = jsonData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Caller keys are put after the builder's fields, so a key present in both ends up
                // with the caller's value.
                LogicUtil.jsonPut(json, key, jsonData.opt(key));
            }
        }
        HttpClient.startRequest("security_validate.htm", json, false, getActivity(), validateCallback);
    }

    private NetCallback validateCallback = new NetCallback() {
        @Override
        public void success(FragmentActivity activity, Object data) {
            onValidateSuccess();
            // The hook runs before the dismiss, while the fragment's views are still attached.
            dismissAllowingStateLoss();

            VerifySmsController verifyController = (VerifySmsController) ControllerRouter.getController("verifySms");
            if (verifyController != null) {
                // The event carries the host activity, so the controller's deal finishes it along
                // with reporting success.
                verifyController.deal(new BaseEvent("000000", null, SmsValidateFragment.this.getActivity()));
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            onValidateFailed(response);
            // Returning false, unlike the true returned by VerifySmsActivity's account-info
            // callback, reports that the failure was not consumed here after the hook ran.
            return false;
        }
    };
}
