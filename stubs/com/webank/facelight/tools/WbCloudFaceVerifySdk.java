/*
 * Stand-in for the face-verification vendor SDK's entry point. Sign-in to the vendor always
 * succeeds; the verification screen is the stand-in FaceVerifyActivity, which has no camera and
 * ends in the result page with a local camera error. Keeps the state the result page reads.
 */
package com.webank.facelight.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();

    private InputData inputData;
    private WbCloudFaceVeirfyResultListener resultListener;
    private int retryCount;
    private boolean finishedVerify;

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    /**
     * The bundle is not checked: a missing inputData still reports success, and getOrderNo and
     * getCompareMode then give null and ACT, whereas the SDK reports bad input through
     * onLoginFailed.
     */
    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        inputData = (InputData) data.getSerializable("inputData");
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        resultListener = listener;
        retryCount = 0;
        finishedVerify = false;
        Intent intent = new Intent(context, FaceVerifyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public WbCloudFaceVeirfyResultListener getWbFaceVerifyResultListener() {
        return resultListener;
    }

    public void setIsFinishedVerify(boolean finished) {
        finishedVerify = finished;
    }

    public String getOrderNo() {
        return inputData == null ? null : inputData.orderNo;
    }

    public FaceVerifyStatus.Mode getCompareMode() {
        return inputData == null ? FaceVerifyStatus.Mode.ACT : inputData.verifyMode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
