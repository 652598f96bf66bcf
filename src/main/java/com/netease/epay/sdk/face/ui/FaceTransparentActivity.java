/*
 * Shows a transparent screen that runs two requests in sequence to choose which face-verification
 * screen to open. The config response is stored in fields, and only its success handler starts the
 * identity request, so those fields are filled before the identity handler reads them. When a true
 * name is on file, it opens FaceBeginWebankActivity for the WEBANK_SDK channel and
 * FaceBeginStActivity otherwise, passing the masked name and the settings, and then finishes
 * itself. On failure it shows a message dialog; confirming the dialog finishes this screen and
 * passes the code and description to the face controller.
 */
package com.netease.epay.sdk.face.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.model.FaceMain;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class FaceTransparentActivity extends SdkActivity {
    /**
     * These fields are filled from the config response and read when building the extras for the
     * next screen.
     */
    private String suggestChannel;
    private String hackThreshold;
    private String livenessSeq;
    private String livenessLevel;
    private String detectTimeout;
    private String checkType;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        requestFaceConfig();
    }

    private void requestFaceConfig() {
        // bizType is added only when a face controller is registered; otherwise the request is
        // sent without it.
        JSONObject requestJson = new JsonBuilder().build();
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller != null) {
            LogicUtil.jsonPut(requestJson, "faceDetectBizType", controller.getBizType());
        }
        HttpClient.startRequest("faceDetect_main_config.data", requestJson, false, this, new NetCallback<FaceMain>() {
            public void handleFaceMain(FragmentActivity activity, FaceMain faceMain) {
                // A short password counts as already set exactly when the server reports that none
                // needs to be set.
                BaseData.hasShortPwd = !faceMain.isNeedSetShortPwd;
                suggestChannel = faceMain.suggestChannel;
                livenessSeq = faceMain.livenessSeq;
                livenessLevel = faceMain.livenessLevel;
                hackThreshold = faceMain.hackThreshold;
                detectTimeout = faceMain.detectTimeout;
                checkType = faceMain.checkType;
                requestIdentityInfo();
            }


            @Override
            public void onUnhandledFail(final FragmentActivity activity, NewBaseResponse newBaseResponse) {
                // The retcode and retdesc are passed on, so the message fragment gets both the
                // code and the description.
                String msg = newBaseResponse.retdesc;
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(newBaseResponse.retcode, msg,
                        new OnlyMessageFragment.IOnlyMessageCallback() {
                            @Override
                            public void callback(String retcode, String retdesc) {
                                // Finishes this screen first, then hands the code and description
                                // to the face controller as a BaseEvent, if a controller is
                                // registered.
                                FaceTransparentActivity.this.finish();
                                FaceController controller = (FaceController) ControllerRouter.getController("face");
                                if (controller != null) {
                                    controller.deal(new BaseEvent(retcode, retdesc, null));
                                }
                            }
                        }), FaceTransparentActivity.this);
            }

            @Override
            public void success(FragmentActivity activity, FaceMain response) {
                handleFaceMain(activity, response);
            }
        }, !AppUtils.isEpayApp(this));
    }

    private void requestIdentityInfo() {
        JSONObject requestJson = FaceController.buildSceneJson();
        HttpClient.startRequest("get_identity_info.htm", requestJson, false, this, new NetCallback<IdentityData>() {
            public void handleIdentityData(FragmentActivity activity, IdentityData data) {
                // A missing identity record or an empty true name is treated as no real-name info
                // and sent to the failure dialog with code -101.
                if (data.identityInfo != null && !TextUtils.isEmpty(data.identityInfo.trueName)) {
                    Class<?> cls = FaceBeginStActivity.class;
                    Bundle extras = new Bundle();
                    // Only the first character is hidden: a three-character name such as ABC
                    // becomes *BC, and a one-character name becomes a lone *.
                    extras.putString("maskName", data.identityInfo.trueName.length() > 1 ? "*" + data.identityInfo.trueName.substring(1) : "*");
                    // The liveness sequence is passed for every channel; the channel-specific
                    // extras are added below.
                    extras.putString("extra_sequences", livenessSeq);
                    if ("ST".equals(suggestChannel)) {
                        cls = FaceBeginStActivity.class;
                        extras.putString("extra_difficulty", livenessLevel);
                        extras.putString("extra_detectTimeout", detectTimeout);
                        extras.putString("extra_hackThreshold", hackThreshold);

                    } else if ("WEBANK_SDK".equals(suggestChannel)) {
                        // For any channel other than ST or WEBANK_SDK, the ST screen opens with
                        // only the name and sequence extras.
                        cls = FaceBeginWebankActivity.class;
                        extras.putString("checkType", checkType);
                    }

                    JumpUtil.go2Activity(FaceTransparentActivity.this, cls, extras);
                    // Finishing right after the jump keeps this transparent screen from staying
                    // under the new one.
                    FaceTransparentActivity.this.finish();
                } else {
                    // Reuses the failure handler, so a missing name and a server error lead to the
                    // same dialog-then-finish path.
                    parseFailureBySelf(new NewBaseResponse<>("-101", "系统未检测到您的实名信息，请先实名"));
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse newBaseResponse) {
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(newBaseResponse.retcode, newBaseResponse.retdesc,
                        new OnlyMessageFragment.IOnlyMessageCallback() {
                            @Override
                            public void callback(String retcode, String retdesc) {
                                FaceTransparentActivity.this.finish();
                                FaceController controller = (FaceController) ControllerRouter.getController("face");
                                if (controller != null) {
                                    controller.deal(new BaseEvent(retcode, retdesc, null));
                                }
                            }
                        }), FaceTransparentActivity.this);
                // Returns true after showing the dialog, both for a server failure and for the
                // missing-name call.
                return true;
            }

            @Override
            public void success(FragmentActivity activity, IdentityData response) {
                handleIdentityData(activity, response);
            }
        });
    }

}
