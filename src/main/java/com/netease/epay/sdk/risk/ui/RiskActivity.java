/*
 * Hosts the risk flow in a transparent-layout activity: on creation it binds itself to the
 * registered "risk" controller, or finishes at once when none is registered.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

public class RiskActivity extends SdkActivity {
    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            controller.bindActivity(this);
        } else {
            finish();
        }
    }


    @Override
    protected boolean checkBasicDataLost() {
        return false;
    }
}
