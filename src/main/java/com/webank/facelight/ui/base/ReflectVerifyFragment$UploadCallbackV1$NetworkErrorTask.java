/*
 * After the wave animation that follows a failed upload, records error code 51100 and a message
 * built from the request's code and text, then reports a network-domain verify error.
 */
package com.webank.facelight.ui.base;

import com.webank.facelight.ui.component.DynamicWave.WaveCallback;

class ReflectVerifyFragment$UploadCallbackV1$NetworkErrorTask implements WaveCallback {
    final ReflectVerifyFragment$UploadCallbackV1 callback;
    final int code;
    final String msg;

    ReflectVerifyFragment$UploadCallbackV1$NetworkErrorTask(ReflectVerifyFragment$UploadCallbackV1 uploadcallback, int i, String s) {
        callback = uploadcallback;
        code = i;
        msg = s;
    }

    @Override
    public void onComplete() {
        callback.fragment.faceCode = "51100";
        // For example, code 404 and msg "timeout" give "code=404msg=timeout".
        callback.fragment.faceMsg = (new StringBuilder()).append("code=").append(code).append("msg=").append(msg).toString();
        callback.fragment.onVerifyError("WBFaceErrorDomainCompareNetwork");
    }
}
