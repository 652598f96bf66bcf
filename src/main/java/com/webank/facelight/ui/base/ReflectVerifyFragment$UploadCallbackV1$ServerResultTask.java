/*
 * Runs when the wave animation after a successful upload finishes. It turns the server's compare
 * response into fields on the fragment, then calls exactly one of onVerifySuccess or
 * onVerifyError. The response code and message are copied first. Success needs a non-null result
 * and a code equal to "0". A null response or a null code is rewritten to code 51200. A null
 * result keeps the server's code but replaces the message. Every failure path ends with the
 * server-domain error.
 */
package com.webank.facelight.ui.base;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.ui.component.DynamicWave.WaveCallback;
import com.webank.normal.tools.WLogger;

class ReflectVerifyFragment$UploadCallbackV1$ServerResultTask implements WaveCallback {
    final ReflectVerifyFragment$UploadCallbackV1 callback;
    final GetFaceCompareResultReflectMode.GetResultReflectModeResponse reflectResponse;

    ReflectVerifyFragment$UploadCallbackV1$ServerResultTask(ReflectVerifyFragment$UploadCallbackV1 uploadcallback, GetFaceCompareResultReflectMode.GetResultReflectModeResponse result) {
        callback = uploadcallback;
        reflectResponse = result;
    }

    @Override
    public void onComplete() {
        // A null response skips all copying and goes to the 51200 branch below.
        if (reflectResponse != null) {
            // The cast fails with ClassCastException if the response carries a result of another
            // type.
            GetFaceCompareResultReflectMode.Result result = (GetFaceCompareResultReflectMode.Result)reflectResponse.result;
            callback.fragment.faceCode = reflectResponse.code;
            callback.fragment.faceMsg = reflectResponse.msg;
            WLogger.i(ReflectVerifyFragment.TAG, (new StringBuilder()).append("Reflect Mode upload success! faceCode:").append(callback.fragment.faceCode).append("; faceMsg:").append(callback.fragment.faceMsg).toString());
            String s = ReflectVerifyFragment.TAG;
            if (result != null) {
                WLogger.i(s, (new StringBuilder()).append("Reflect Mode upload success! retry=").append(result.retry).toString());
                // Retry is overwritten only when the server sends one, so otherwise the fragment
                // keeps its earlier value.
                if (result.retry != null)
                {
                    callback.fragment.retry = result.retry;
                }
                callback.fragment.liveRate = result.liveRate;
                callback.fragment.similarity = result.similarity;
                // A missing score is replaced by a fixed placeholder string, so later readers of
                // liveRate and similarity never see null here.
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
                    // Only "0" counts as success; any other non-null code, such as "1", is logged
                    // and falls through to onVerifyError with the server's code and message kept.
                    if (callback.fragment.faceCode.equals("0"))
                    {
                        WLogger.i(ReflectVerifyFragment.TAG, (new StringBuilder()).append("Reflect Mode verify success! sign=").append(result.sign).toString());
                        // In this callback the sign is copied only on the success path, and it is
                        // copied before onVerifySuccess reads the fragment.
                        callback.fragment.sign = result.sign;
                        callback.fragment.onVerifySuccess(callback.requestTag);
                        // Returning here keeps onVerifyError from also firing, so each response
                        // yields a single outcome.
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
                WLogger.i(s, "Reflect Mode upload failed,result is null\uFF01");
                // The server's code stays in faceCode; only the message is rebuilt to include it.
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
        // Every path except the "0" success path reaches this call.
        callback.fragment.onVerifyError("WBFaceErrorDomainCompareServer");
    }
}
