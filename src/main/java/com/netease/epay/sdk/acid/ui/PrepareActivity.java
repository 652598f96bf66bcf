/*
 * Starts the flow without a layout: it loads the account identity data, then routes to the
 * "setPwd" controller so the user sets a password. On success it opens ConfirmIDActivity with that
 * password, the protocol URL, the risk-SMS flag and any bound-phone data, then finishes itself. A
 * failure at either step is passed to the confirmID controller with its code and message, which
 * ends the flow.
 */
package com.netease.epay.sdk.acid.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.acid.ConfirmIdController;
import com.netease.epay.sdk.acid.model.ConfirmIDMain;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class PrepareActivity extends SdkActivity {
    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // No content view is set; this screen exists only to run the two steps before
        // ConfirmIDActivity.
        loadAccountIdentity();
    }


    private void loadAccountIdentity(){
        JSONObject json =  new JsonBuilder().build();
        HttpClient.startRequest("account_identity_main.htm", json, false, this, new NetCallback<ConfirmIDMain>() {

            @Override
            public void success(FragmentActivity activity, ConfirmIDMain result) {

                final ConfirmIDMain main = result;

                routeToSetPwd(activity, main);
            }

            protected void routeToSetPwd(FragmentActivity activity, final ConfirmIDMain main) {

                JSONObject json = ControllerJsonBuilder.getSetPwdJson(true, false);
                ControllerRouter.route("setPwd", PrepareActivity.this, json, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        if (result.isSuccess) {
                            // The password comes back under "psw" and is forwarded as
                            // "dwspDecode", which ConfirmIDActivity later sends as shortPayPwd.
                            String dwspDecode = result.otherParams.optString("psw");

                                Intent intent = new Intent(PrepareActivity.this, ConfirmIDActivity.class);
                                intent.putExtra("server_url", main.protocolAdd);
                                intent.putExtra("dwspDecode", dwspDecode);
                                intent.putExtra("hasValidRiskSms",main.hasValidRiskSms);
                                ConfirmIDMain.UserInfo userInfo = main.userInfo;
                                // With no userInfo, neither phone nor hadProtect is added, so
                                // ConfirmIDActivity gets an editable empty phone field and
                                // hadProtect false.
                                if (userInfo != null) {
                                    intent.putExtra("phone", userInfo.bindMobile);
                                    intent.putExtra("hadProtect", main.userInfo.isBindMobile);
                                }
                                startActivity(intent);
                                // Finishing here keeps back navigation from ConfirmIDActivity from
                                // landing on this empty screen.
                                finish();
                        } else {
                            ConfirmIdController controller = (ConfirmIdController) ControllerRouter.getController("confirmID");
                            if (controller != null) {
                                // The setPwd controller's own code and message are passed through,
                                // so the caller sees why password setup ended.
                                controller.deal(new BaseEvent(result.code, result.msg, PrepareActivity.this));
                            }
                        }
                    }

                });
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                ConfirmIdController controller = (ConfirmIdController) ControllerRouter.getController("confirmID");
                if (controller !=null) {
                    // A failed identity load ends the flow before setPwd is ever routed.
                    controller.deal(new BaseEvent(response.retcode, response.retdesc, PrepareActivity.this ));
                }
            }
        });
    }
}
