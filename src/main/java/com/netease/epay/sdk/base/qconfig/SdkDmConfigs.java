/*
 * Two feature switches filled from config JSON.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * SDK开关配置（epaysdk_aos_configs_json）
 */
public class SdkDmConfigs implements IConfigFromJson {
    // 注册设备时是否带signature参数（考拉）
    public boolean paramsKaolaSignature;
    public boolean devIdGrayOpen;

    @Override
    public IConfigFromJson json(JSONObject json) {
        // Each key falls back to the current value, so a missing key keeps the previous setting
        // instead of resetting it to false.
        paramsKaolaSignature = json.optBoolean("paramsKaolaSignature", paramsKaolaSignature);
        devIdGrayOpen = json.optBoolean("devIdGrayOpen", devIdGrayOpen);
        return this;
    }
}
