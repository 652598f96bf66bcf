/*
 * Notified with the resulting config object once a sync completes.
 */
package com.netease.epay.sdk.base.qconfig;

/**
 * 配置同步完成回调
 */
public interface ISyncCallBack {
    void success(SdkDmConfigs sdkDmConfigs);
}
