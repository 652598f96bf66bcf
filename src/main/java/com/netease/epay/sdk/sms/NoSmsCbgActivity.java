/*
 * Screen with two actions. The next button routes to the "card" controller with add-card JSON
 * built from the stored uuid. The cancel link and back navigation report the user-abort code
 * "-100". Each outcome goes to the registered "verifySms" VerifySmsController when one exists,
 * otherwise to SdkExitKeeper.callExitFailed.
 */
package com.netease.epay.sdk.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

public class NoSmsCbgActivity extends SdkActivity {

    private String uuid;

    /**
     * Passes uuid as the "uuid" extra, which onCreateSdkActivity reads back for the add-card
     * request.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, NoSmsCbgActivity.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_frag_no_sms_cbg);
        if (getIntent() != null) {
            uuid = getIntent().getStringExtra("uuid");
        }
        findViewById(R.id.btnNext).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel_card).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The controller is looked up on every click, so if none is registered at that moment
            // the SdkExitKeeper path is taken instead.
            final VerifySmsController verifyController = (VerifySmsController) ControllerRouter.getController("verifySms");
            if (v.getId() == R.id.btnNext) {
                ControllerRouter.route("card", NoSmsCbgActivity.this, ControllerJsonBuilder.getAddCardCtrlJson(false, uuid, null), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        if (verifyController != null) {
                            // The event carries this activity, so VerifySmsController.deal
                            // finishes this screen before passing on the card result.
                            verifyController.deal(new BaseEvent(result.code, result.msg, NoSmsCbgActivity.this));
                        } else {
                            SdkExitKeeper.callExitFailed(result.code, result.msg);
                        }
                    }
                });
            } else if (v.getId() == R.id.tv_cancel_card) {
                if (verifyController != null) {
                    verifyController.deal(new BaseEvent("-100", "用户手动退出该业务"));
                    // The abort event here carries no activity, so deal does not close this screen
                    // and it is finished explicitly; the exit-keeper branch leaves it open.
                    NoSmsCbgActivity.this.finish();
                } else {
                    SdkExitKeeper.callExitFailed("-100", "用户手动退出该业务");
                }
            }
        }
    };

    @Override
    public void back(View view) {
        // The abort is reported after the base back handling; its event carries no activity, so
        // deal finishes nothing here.
        super.back(view);
        VerifySmsController verifyController = (VerifySmsController) ControllerRouter.getController("verifySms");
        if (verifyController != null) {
            verifyController.deal(new BaseEvent("-100", "用户手动退出该业务"));
        } else {
            SdkExitKeeper.callExitFailed("-100", "用户手动退出该业务");
        }
    }
}
