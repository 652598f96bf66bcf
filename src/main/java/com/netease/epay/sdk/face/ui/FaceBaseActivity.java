/*
 * Base for the face-verification start screens. On creation it shows the confirm layout with the
 * masked name from the intent, sends click events from the next button to the subclass's onClick,
 * sends enter and bizType tracking events, and registers with FaceActivityStack; onDestroy
 * unregisters it. A back press or a denied permission ends the flow through
 * FaceActivityStack.finishWithResult, each with its own code and message.
 */
package com.netease.epay.sdk.face.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.session.FaceActivityStack;

import java.util.HashMap;
import java.util.Map;

public abstract class FaceBaseActivity extends SdkActivity implements View.OnClickListener {
    private View nextButton;

    /**
     * Writes isNewUser and bizType into the given map, so a caller's map comes back with these
     * keys added. A null map is replaced by a new one, so every event still carries both keys.
     */
    protected void trackFaceEvent(String dcType, String dcEventOrKey, Map<String, String> value) {
        if (value == null) {
            value = new HashMap<>();
        }
        // The value depends only on whether this screen is a FaceBeginStActivity.
        value.put("isNewUser", this instanceof FaceBeginStActivity ? "3" : "4");
        value.put("bizType", "内嵌epaysdk");

        DATrackUtil.trackEvent(dcEventOrKey, "faceDetect", dcType, value);
        LogUtil.v("data track : " + value.toString());
    }

    protected void trackIdenVerifyEvent(String dcEventOrKey, Map<String, String> value) {
        trackFaceEvent("idenVerify", dcEventOrKey, value);
    }

    /**
     * nextButton is set in onCreateSdkActivity, so a call made before that does nothing instead of
     * failing.
     */
    protected void setNextEnabled(boolean enabled) {
        if (nextButton != null) {
            nextButton.setEnabled(enabled);
        }
    }

    @Override
    public void back(View v) {
        super.back(v);
        trackIdenVerifyEvent("backButtonClicked", null);
        FaceActivityStack.finishWithResult(this, "-100", "用户手动退出该业务");
    }

    @Override
    protected String getPermissionWarmingInfo() {
        return getString(R.string.epaysdk_permission_open_camera_warming);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Stays empty when there is no intent or no maskName extra, so the hint can still be
        // formatted.
        String maskName = "";
        if (getIntent() != null) {
            String temp = getIntent().getStringExtra("maskName");
            if (temp != null) maskName = temp;
        }
        setContentView(CoreData.inKaola() ? R.layout.epaysdk_actv_facebegin_kaola : R.layout.epaysdk_actv_facebegin);
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        TextView tvHint = (TextView) findViewById(R.id.tvConfirmHint);
        // The hint is formatted with the name and then parsed as HTML, so markup in the resource
        // is rendered.
        tvHint.setText(Html.fromHtml(getString(R.string.epaysdk_face_begin_confirm_hint, maskName)));
        trackIdenVerifyEvent("enter", null);
        Map<String, String> valueMap = new HashMap<>();
        // Without a registered face controller, the bizType event is still sent, just with no
        // state entry.
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller != null) {
            valueMap.put("state", controller.getBizType());
        }
        trackIdenVerifyEvent("bizType", valueMap);
        // Pairs with the unregister call in onDestroy.
        FaceActivityStack.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FaceActivityStack.unregister(this);
    }

    @Override
    protected void onSDKPermissionDenied(int i, String permission) {
        super.onSDKPermissionDenied(i, permission);
        // The denial is reported with the same -201 code and message that the flow is then
        // finished with.
        Watch.Builder builder = new SWBuilder();
        builder.action("EPayFaceError")
                .errorCode("-201")
                .errorDes("未赋予权限");
        PacManHelper.eat(builder.build());
        FaceActivityStack.finishWithResult(this, "-201", "未赋予权限");
    }
}
