/*
 * Reports an age check as either an age string or an error code with a message.
 */
package com.netease.mpay;

/**
 * 年龄检测回调接口
 */
public interface RealnameDetectAgeCallback {
    void onResult(String age);

    void onError(int errorCode, String errorMsg);
}
