/*
 * Extends a motion-liveness activity so that, after a successful capture, the best image is
 * checked by the backend. A background task builds the JSON request and calls validateLiveness.
 * When the response body carries a livenessId, all captured images are also uploaded. Backend
 * failure codes choose between a one-button dialog, a retry that restarts capture, a retry that
 * resends the same request, or an exit. Failures from the parent class are reported to tracking
 * with extra diagnostics first, and an invalid licence file is deleted. The activity is registered
 * in FaceActivityStack while it lives, and finishFace routes its exits there, mapping code -200 to
 * -100.
 */
package com.netease.epay.sdk.face.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.MotionLivenessActivity;
import com.netease.epay.brick.stface.util.JsonUtil;
import com.netease.epay.brick.stface.util.ModelFileManager;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.brick.shareid.crypto.Base64Codec;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.dialog.FaceDialogPresenter;
import com.netease.epay.sdk.face.model.FaceValidateResp;
import com.netease.epay.sdk.face.session.FaceActivityStack;
import com.netease.epay.sdk.model.JsonBuilder;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognizeStActivity extends MotionLivenessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDialogHolder comes from the parent class; its delegate is set only after
        // super.onCreate.
        mDialogHolder.setDelegate(new FaceDialogPresenter(this));
        // Paired with unregister in onDestroy so FaceActivityStack can finish this activity with
        // the flow and does not keep it afterwards.
        FaceActivityStack.register(FaceRecognizeStActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FaceActivityStack.unregister(FaceRecognizeStActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            // Both night-mode branches are empty, so only the parent reacts to the configuration
            // change.
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    break;
            }
        }
    }


    @Override
    public void successExit(String checkLevel, byte[] bestImg, List<byte[]> images) {
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("result", "success");
        dataCollect("livingDetectResult", infoMap);
        // Base64 encoding and JSON building run off the main thread. validateLiveness is called
        // from this background task.
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The request always carries the scene JSON and the encoded best image. bizType
                // and uuid are added only when a "face" controller is registered.
                JSONObject request = FaceController.buildSceneJson();
                String livenessEncodeFile = Base64Codec.encode(bestImg);
                JSONObject livenessInfo = new JSONObject();
                LogicUtil.jsonPut(livenessInfo, "livenessEncodeFile", livenessEncodeFile);
                LogicUtil.jsonPut(request, "livenessInfo", livenessInfo);
                FaceController controller = (FaceController) ControllerRouter.getController("face");
                if (controller != null) {
                    String bizType = controller.getBizType();
                    LogicUtil.jsonPut(request, "faceDetectBizType", bizType);
                    LogicUtil.jsonPut(request, "uuid", controller.uuid);
                }
                // The image JSON is kept apart from the validation request and is sent only once
                // the response supplies a livenessId.
                JSONObject imgJson = new JsonBuilder().build();
                com.netease.epay.sdk.base.util.LogicUtil.jsonPut(imgJson, "livenessImgs", getLivenessImgs(images));
                validateLiveness(request, imgJson);
            }
        });


    }

    protected void validateLiveness(final JSONObject body, final JSONObject imageBody) {
        dataCollect("requestFaceDetect", null);
        HttpClient.startRequest("validate_liveness_info_v2.data", body,
                false, this, new NetCallback<FaceValidateResp>() {
                    @Override
                    public FaceValidateResp onBodyJson(String body) {
                        // onBodyJson sees the raw body before parsing. A non-empty livenessId
                        // starts the image upload whether or not validation itself succeeded. A
                        // JSON error is printed, and default parsing still runs.
                        try {
                            JSONObject json = new JSONObject(body);
                            String livenessId = json.optString("livenessId");
                            if (!TextUtils.isEmpty(livenessId)) {
                                JsonUtil.putSafely(imageBody, "livenessId", livenessId);
                                uploadLivenessImg(imageBody);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return super.onBodyJson(body);
                    }

                    @Override
                    public void success(FragmentActivity activity, FaceValidateResp resp) {
                        onValidateSuccess(activity, resp);
                    }

                    @Override
                    public void onUnhandledFail(final FragmentActivity activity, final NewBaseResponse response) {
                        HashMap<String, String> infoMap = new HashMap<>();
                        infoMap.put("result", "fail");
                        infoMap.put("resultdesc", response.toString());
                        dataCollect("faceDetectResult", infoMap);
                        // Tracking is recorded even when the activity is gone, but no dialog is
                        // shown then.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        switch (response.retcode) {
                            // Codes 090083 and 090084 get a one-button dialog with the "known"
                            // label.
                            case "090083":
                            case "090084":
                                showSingleButtonDialog(response.retcode, response.retdesc,
                                        getString(R.string.epaysdk_known));
                                break;
                            // For 090082, retry (tracked as state 2) restarts capture through
                            // rebegin; cancel (state 1) exits with the backend code.
                            case "090082":
                                mDialogHolder.showRetryDialog(response.retdesc, new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, String> infoMap = new HashMap<>();
                                        infoMap.put("state", "2");
                                        dataCollect("failPop", "tryAgain", infoMap);
                                        rebegin();
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, String> infoMap = new HashMap<>();
                                        infoMap.put("state", "1");
                                        dataCollect("failPop", "cancel", infoMap);
                                        finishWithCode(response.retcode, response.retdesc);
                                    }
                                });
                                break;
                            // For 090107 to 090109, retry (state 3) resends the same body and
                            // imageBody without a new capture. A livenessId in the new response
                            // starts another image upload.
                            case "090107":
                            case "090108":
                            case "090109":
                                mDialogHolder.showRetryDialog(response.retdesc, new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, String> infoMap = new HashMap<>();
                                        infoMap.put("state", "3");
                                        dataCollect("failPop", "tryAgain", infoMap);
                                        validateLiveness(body, imageBody);
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, String> infoMap = new HashMap<>();
                                        infoMap.put("state", "1");
                                        dataCollect("failPop", "cancel", infoMap);
                                        finishWithCode(response.retcode, response.retdesc);
                                    }
                                });
                                break;
                            default:
                                // Any other code gets a one-button dialog with the OK label.
                                showSingleButtonDialog(response.retcode, response.retdesc,
                                        getString(R.string.epaysdk_ok));
                        }
                    }

                    private void onValidateSuccess(FragmentActivity activity, FaceValidateResp resp) {
                        HashMap<String, String> infoMap = new HashMap<>();
                        infoMap.put("result", "success");
                        dataCollect("faceDetectResult", infoMap);
                        // Success is tracked first; the "000000" exit is skipped if the activity
                        // is already finishing.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        finishWithCode("000000", getResources().getString(R.string.epaysdk_face_succ));
                    }
                });
    }

    final void uploadLivenessImg(JSONObject body) {
        // The upload is sent with a null activity and an empty success handler. Failures fall to
        // the callback's default handling, and the flow never waits for the upload.
        HttpClient.startRequest("liveness_img_upload.data", body,
                false, null, new NetCallback<Object>() {
                    @Override
                    public void success(FragmentActivity activity, Object resp) {
                    }
                });
    }

    @Override
    protected void finishFace(String resultCode, String resultDesc, String uuid) {
        // Code -200 becomes -100 with a fixed user-exit message; every other code and text is
        // passed through unchanged.
        if ("-200".equals(resultCode)) {
            FaceActivityStack.finishWithResult(this, "-100", "用户手动退出该业务");
        } else {
            FaceActivityStack.finishWithResult(this, resultCode, resultDesc);
        }
    }

    @Override
    public void failExit(String resultCodes, String infoStr) {
        // Code -200 is not reported as a face error; every other code is reported before the
        // parent handles the exit.
        if (!"-200".equals(resultCodes)) {

            PacManHelper.eat(
                    new SWBuilder()
                            .action("EPayFaceError")
                            .errorCode(resultCodes)
                            .errorDes("FaceRecognizeStActivity.failExit:" + infoStr)
                            .build());
        }
        super.failExit(resultCodes, infoStr);
    }

    @Override
    public void failWithResultCode(final ResultCode code, final String reqId) {
        Watch.Builder swBuilder = new SWBuilder();
        // The error code is the enum ordinal, so reordering ResultCode constants changes the
        // reported codes.
        swBuilder.action("EPayFaceError")
                .errorCode(String.valueOf(code.ordinal()))
                .errorDes("FaceRecognizeStActivity.failWithResultCode:" + code.name());
        // The current motion step is reported only when the index is within mSequences, e.g. index
        // 2 with three motions is reported, and index 3 is not.
        if (mSequences != null && mCurrentMotionIndex < mSequences.length && mCurrentMotionIndex >= 0) {
            swBuilder.extra("STActionStep", String.valueOf(mSequences[mCurrentMotionIndex]));
        }
        if (reqId != null) {
            swBuilder.extra("STReqId", reqId);
        }
        // For an invalid licence, the file's MD5 is taken before the file is deleted. A null
        // licence path reports a fixed placeholder string instead.
        if (code == ResultCode.STID_E_LICENSE_INVALID) {
            String licFileMd5;
            if (ModelFileManager.licensePath != null) {
                File ssLicense = new File(ModelFileManager.licensePath);
                licFileMd5 = FileUtil.getMd5(ssLicense);
                if (ssLicense.exists()) {
                    ssLicense.delete();
                }
            } else {
                licFileMd5 = "LicenseUtil.livenessLicPath_is_null";
            }
            swBuilder.extra("STLicFileMd5", licFileMd5);
        } else if (code == ResultCode.STID_E_MODEL_INVALID) {
            // For an invalid model, the MD5s of the three model files and the licence file are all
            // reported.
            swBuilder.extra("st_file_align_model_md5", FileUtil.getMd5(ModelFileManager.alignModelPath));
            swBuilder.extra("st_file_detect_model_md5", FileUtil.getMd5(ModelFileManager.smallFaceModelPath));
            swBuilder.extra("st_file_liveness_model_md5", FileUtil.getMd5(ModelFileManager.livenessModelPath));
            swBuilder.extra("st_file_interactive_lic_md5", FileUtil.getMd5(ModelFileManager.licensePath));
        }
        // The report is sent before the parent's failure handling runs.
        PacManHelper.eat(swBuilder.build());
        super.failWithResultCode(code, reqId);
    }

    @Override
    protected void dataCollect(String sceneType, String action, Map<String, String> map) {
        // A null map is replaced; a non-null map passed in is changed in place and gains the two
        // fixed keys.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("isNewUser", "3");
        map.put("bizType", "内嵌epaysdk");
        DATrackUtil.trackEvent(action, "faceDetect", sceneType, map);
    }

    private void finishWithCode(final String code, final String desc) {
        // The uuid is always null here, and finishFace does not use it.
        finishFace(code, desc, null);
    }
}
