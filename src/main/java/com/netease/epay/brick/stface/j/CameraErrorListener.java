/*
 * Callback interface an owner implements to hear of camera failures.
 */
package com.netease.epay.brick.stface.j;

public interface CameraErrorListener {

    /**
     * 相机异常时回调
     */
    void onCameraError();

}
