/*
 * Runs when the wave animation after a successful upload finishes. It copies the server's compare
 * response into the fragment, then calls exactly one of onVerifySuccess or onVerifyError. Success
 * needs a non-null result and a code equal to "0". A null response or a null code is rewritten to
 * 51200. A null result keeps the server's code and rebuilds the message. All non-success paths end
 * with the server-domain error.
 */
package com.webank.facelight.ui.base;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.ui.component.DynamicWave.WaveCallback;
import com.webank.normal.tools.WLogger;

class ReflectVerifyFragment$UploadCallbackV2$ServerResultTask implements WaveCallback {
    final ReflectVerifyFragment$UploadCallbackV2 callback;
    final GetFaceCompareResultReflectMode.GetResultReflectModeResponse reflectResponse;

    ReflectVerifyFragment$UploadCallbackV2$ServerResultTask(ReflectVerifyFragment$UploadCallbackV2 uploadcallback, GetFaceCompareResultReflectMode.GetResultReflectModeResponse result) {
        callback = uploadcallback;
        reflectResponse = result;
    }

    @Override
    public void onComplete() {
        // A null response goes straight to the 51200 branch without reading any field.
        if (reflectResponse != null) {
            // The cast throws if the response carries a result of another type.
            GetFaceCompareResultReflectMode.Result result = (GetFaceCompareResultReflectMode.Result)reflectResponse.result;
            callback.fragment.faceCode = reflectResponse.code;
            callback.fragment.faceMsg = reflectResponse.msg;
            String s = ReflectVerifyFragment.TAG;
            if (result != null) {

                WLogger.i(s, (new StringBuilder()).append("Reflect Mode upload success! faceCode:").append(callback.fragment.faceCode).append("; faceMsg:").append(callback.fragment.faceMsg).append("; retry=").append(result.retry).toString());
                // Retry changes only when the server sends a value; otherwise the fragment's
                // earlier retry stays.
                if (result.retry != null)
                {
                    callback.fragment.retry = result.retry;
                }
                // Here the sign is copied whenever a result exists, so a non-"0" code still leaves
                // the server's sign on the fragment.
                callback.fragment.sign = result.sign;
                callback.fragment.liveRate = result.liveRate;
                callback.fragment.similarity = result.similarity;
                // Missing scores become a fixed placeholder string, so liveRate and similarity are
                // non-null after this block.
                if (callback.fragment.liveRate == null)
                {
                    callback.fragment.liveRate = "\u5206\u6570\u4E3A\u7A7A";
                }
                if (callback.fragment.similarity == null)
                {
                    callback.fragment.similarity = "\u5206\u6570\u4E3A\u7A7A";
                }
                if (callback.fragment.faceCode != null)
                {
                    // Only "0" is success; a code such as "1" is logged and falls through to
                    // onVerifyError with the server's code and message intact.
                    if (callback.fragment.faceCode.equals("0"))
                    {
                        WLogger.i(ReflectVerifyFragment.TAG, (new StringBuilder()).append("Reflect Mode verify success! sign=").append(result.sign).toString());
                        callback.fragment.onVerifySuccess(callback.requestTag);
                        // The early return stops onVerifyError from also running.
                        return;
                    }
                    WLogger.i(ReflectVerifyFragment.TAG, "Reflect Mode verify failed!");
                } else
                {
                    WLogger.e(ReflectVerifyFragment.TAG, "Reflect Mode upload failed! faceCode is null!");
                    callback.fragment.faceCode = "51200";
                    callback.fragment.faceMsg = "Reflect Mode upload failed! faceCode is null!";
                }
            } else
            {
                	WLogger.i(s, (new StringBuilder()).append("Reflect Mode upload failed,result is null\uFF01 baseResponse.code:").append(reflectResponse.code).append("; baseResponse.msg:").append(reflectResponse.msg).toString());
                    // faceCode keeps the server's value; only the message and sign change on this
                    // path.
                    callback.fragment.faceMsg = (new StringBuilder()).append("Reflect Mode upload failed\uFF0Cresult is null! baseResponse.code=").append(reflectResponse.code).append("; baseResponse.msg=").append(reflectResponse.msg).toString();
                    callback.fragment.sign = null;
            }
        } else
        {
            WLogger.i(ReflectVerifyFragment.TAG, "Reflect Mode upload failed! baseResponse is null\uFF01");
            callback.fragment.faceCode = "51200";
            callback.fragment.faceMsg = "Reflect Mode upload failed! baseResponse is null\uFF01";
            callback.fragment.sign = null;
        }
        // Every path other than the "0" success path ends here.
        callback.fragment.onVerifyError("WBFaceErrorDomainCompareServer");
    }
}
