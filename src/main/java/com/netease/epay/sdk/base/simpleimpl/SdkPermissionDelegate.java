/*
 * Receives permission results by request code; a denial also names the refused permission.
 */
package com.netease.epay.sdk.base.simpleimpl;

/**
 * 代替页面接收权限申请结果
 */
public interface SdkPermissionDelegate {
    void onSDKPermissionGranted(int requestCode);

    void onSDKPermissionDenied(int requestCode, String permission);
}
