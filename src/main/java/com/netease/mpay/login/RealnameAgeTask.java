/*
 * Realname task of type 2 that asks the registered realname API to detect age and reports the
 * outcome to RealnameDetectAgeCallback as a result or an integer error code. It never asks for a
 * retry. Failures passed to onFailed become code 1 for network errors and code 4 for everything
 * else.
 */
package com.netease.mpay.login;

import com.netease.mpay.ApiManager;
import com.netease.mpay.RealnameDetectAgeCallback;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.realname.AgeResult;
import com.netease.mpay.realname.RealnameCallback;
import com.netease.mpay.realname.VerifyResult;

public class RealnameAgeTask extends RealnameTask {

    RealnameDetectAgeCallback callback;

    public RealnameAgeTask(String realName, String idCard, Integer requestCode, RealnameDetectAgeCallback callback) {
        super(realName, idCard, requestCode);
        this.callback = callback;
    }

    @Override
    int getType() {
        // The fixed type value 2 distinguishes this task from other RealnameTask subclasses.
        return 2;
    }

    @Override
    void execute(String accessToken) {
        // With no realname API registered, the callback gets error 3 with an empty message.
        if (ApiManager.getInstance().getRealnameApi() != null) {
            ApiManager.getInstance().getRealnameApi().detectAge(activity, accessToken, new RealnameCallback() {
                // A verify result in this age flow is reported as error 4.
                public void onVerifyApiFinish(VerifyResult result) {
                    if (callback != null) {
                        callback.onError(4, "");
                    }
                }

                public void onAgeApiFinish(AgeResult ageResult) {
                    if (callback == null) {
                        return;
                    }
                    // A null age result is reported as error 3.
                    if (ageResult == null) {
                        callback.onError(3, "");
                        return;
                    }
                    if (AgeResult.RESULT_SUCCESS == ageResult.code) {
                        callback.onResult(ageResult.info);
                    } else {
                        // map the age result code to the callback's error code
                        int errorCode = 3;
                        if (AgeResult.RESULT_CANCEL == ageResult.code) {
                            errorCode = 4;
                        } else if (AgeResult.RESULT_NETWORK_ERROR == ageResult.code) {
                            errorCode = 2;
                        } else if (AgeResult.RESULT_SERVER_ERROR == ageResult.code) {
                            errorCode = 5;
                        } else if (AgeResult.RESULT_DEVICE_NOT_SUPPORT == ageResult.code) {
                            errorCode = 6;
                        }
                        callback.onError(errorCode, ageResult.errorMsg);
                    }
                }
            });
        } else if (callback != null) {
            callback.onError(3, "");
        }
    }

    @Override
    boolean canRetry(RequestCallback.ErrorCode2 code, String msg) {
        // Every failure is final for this task.
        return false;
    }

    @Override
    void onFailed(RequestCallback.ErrorCode2 code, String msg) {
        if (callback != null) {
            // A null code or a non-network error both map to 4.
            if ((code != null) && code.isNetworkError()) {
                callback.onError(1, msg);
            } else {
                callback.onError(4, msg);
            }
        }
    }
}
