/*
 * Receives the reflect-mode upload request's outcome for a ReflectVerifyFragment. Handling waits
 * until the fragment's wave animation runs with the value 1000 passed to runWave. A success
 * response goes to ServerResultTask. A failure's code and message go to NetworkErrorTask. Each
 * task then sets the fragment's result fields and calls its success or error method. requestTag
 * only travels on to onVerifySuccess.
 */
package com.webank.facelight.ui.base;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

class ReflectVerifyFragment$UploadCallbackV2 implements WeReq.WeCallback {
    final ReflectVerifyFragment fragment;
    final String requestTag;

    ReflectVerifyFragment$UploadCallbackV2(ReflectVerifyFragment verifyFragment, String s) {
        fragment = verifyFragment;
        requestTag = s;
    }

    public void handleSuccess(WeReq wereq, GetFaceCompareResultReflectMode.GetResultReflectModeResponse result) {
        WLogger.d(ReflectVerifyFragment.TAG, "upload onSuccess");
        fragment.faceContainer.getWave().runWave(1000, new ReflectVerifyFragment$UploadCallbackV2$ServerResultTask(this, result));
    }

    @Override
    public void onFailed(WeReq wereq, int type, int code, String s, IOException ioexception) {
        WLogger.e(ReflectVerifyFragment.TAG, (new StringBuilder()).append("upload onFailed\uFF01").append(s).toString());
        // The type and exception arguments are not passed on; only code and message are.
        fragment.faceContainer.getWave().runWave(1000, new ReflectVerifyFragment$UploadCallbackV2$NetworkErrorTask(this, code, s));
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart(WeReq wereq) {
    }

    @Override
    public void onSuccess(WeReq wereq, Object obj) {
        // A response of another type makes this cast throw; null reaches the task's null-response
        // branch.
        handleSuccess(wereq, (GetFaceCompareResultReflectMode.GetResultReflectModeResponse)obj);
    }
}
