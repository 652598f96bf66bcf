/*
 * Stand-in for the face-verification vendor SDK's result listener.
 */
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
