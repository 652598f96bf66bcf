/*
 * Receives the result of the reflect-mode upload request for a ReflectVerifyFragment. It defers
 * handling until the fragment's wave animation has run with the value 1000 passed to runWave. On
 * success the response goes to ServerResultTask. On failure the request's code and message go to
 * NetworkErrorTask. Both tasks write their outcome back into the fragment's fields. requestTag is
 * only forwarded to onVerifySuccess.
 */
package com.webank.facelight.ui.base;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

class ReflectVerifyFragment$UploadCallbackV1 implements WeReq.WeCallback {
    final ReflectVerifyFragment fragment;
    final String requestTag;

    ReflectVerifyFragment$UploadCallbackV1(ReflectVerifyFragment verifyFragment, String s) {
        fragment = verifyFragment;
        requestTag = s;
    }

    public void handleSuccess(WeReq wereq, GetFaceCompareResultReflectMode.GetResultReflectModeResponse result) {
        WLogger.d(ReflectVerifyFragment.TAG, "upload onSuccess\uFF01");
        fragment.faceContainer.getWave().runWave(1000, new ReflectVerifyFragment$UploadCallbackV1$ServerResultTask(this, result));
    }

    @Override
    public void onFailed(WeReq wereq, int type, int code, String s, IOException ioexception) {
        WLogger.e(ReflectVerifyFragment.TAG, (new StringBuilder()).append("upload onfailed\uFF01").append(s).toString());
        // Only code and message reach the task; type and the exception are dropped.
        fragment.faceContainer.getWave().runWave(1000, new ReflectVerifyFragment$UploadCallbackV1$NetworkErrorTask(this, code, s));
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart(WeReq wereq) {
    }

    @Override
    public void onSuccess(WeReq wereq, Object obj) {
        // The object must be a GetResultReflectModeResponse or this cast throws; a null passes
        // through to the task's null branch.
        handleSuccess(wereq, (GetFaceCompareResultReflectMode.GetResultReflectModeResponse)obj);
    }
}
