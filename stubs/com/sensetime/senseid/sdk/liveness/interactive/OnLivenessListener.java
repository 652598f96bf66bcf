/*
 * Stand-in for the liveness vendor SDK's listener.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceOcclusion;

import java.util.List;

public interface OnLivenessListener {
    void onInitialized();

    void onError(ResultCode code);

    void onStatusUpdate(int status, FaceOcclusion occlusion, int distance);

    void onAligned();

    void onMotionSet(int index, int total);

    void onOnlineCheckBegin();

    void onDetectOver(ResultCode code, int imageCode, String message, byte[] bestImage, List images);
}
