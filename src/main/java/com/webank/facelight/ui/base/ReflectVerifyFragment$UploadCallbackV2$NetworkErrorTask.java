/*
 * After the wave animation that follows a failed upload, records error code 51100 and a message
 * built from the request's code and text, then reports a network-domain verify error.
 */
package com.webank.facelight.ui.base;

import com.webank.facelight.ui.component.DynamicWave.WaveCallback;

class ReflectVerifyFragment$UploadCallbackV2$NetworkErrorTask implements WaveCallback {
    final ReflectVerifyFragment$UploadCallbackV2 callback;
    final int code;
    final String msg;

    ReflectVerifyFragment$UploadCallbackV2$NetworkErrorTask(ReflectVerifyFragment$UploadCallbackV2 uploadcallback, int i, String s) {
        callback = uploadcallback;
        code = i;
        msg = s;
    }

    @Override
    public void onComplete() {
        callback.fragment.faceCode = "51100";
        // For example, code 500 and msg "error" give "code=500msg=error".
        callback.fragment.faceMsg = (new StringBuilder()).append("code=").append(code).append("msg=").append(msg).toString();
        callback.fragment.onVerifyError("WBFaceErrorDomainCompareNetwork");
    }
}
