package com.netease.mpay;

/**
 * URS设备ID的回调函数
 */
public interface UrsDeviceIdCallback {
    /**
     * 成功获取设备ID、密钥对时调用
     * @param deviceId 设备ID
     * @param aesKey 密钥
     */
    void onSuccess(String deviceId, String aesKey);
    
    /**
     * 获取设备ID、密钥对失败时调用
     */
    void onFailure(int code, String message);
}
