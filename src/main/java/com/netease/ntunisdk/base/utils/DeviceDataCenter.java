/*
 * Keeps one process-wide instance, created lazily under the class lock, that collects model, OS
 * version and current network type into a map and logs them with the post-in-init flag.
 * setmPostDataInInit must be called before initDeviceInfos for the log to show the new flag.
 * Calling initDeviceInfos again overwrites the three keys with fresh values.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the device facts that the detect and log uploads send, once at init.
 */
public class DeviceDataCenter {
    private static DeviceDataCenter sInstance;

    private boolean mPostDataInInit = false;
    private final Map<String, String> deviceInfos = new HashMap<String, String>();

    public static synchronized DeviceDataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceDataCenter();
        }
        return sInstance;
    }

    public void setmPostDataInInit(boolean postDataInInit) {
        mPostDataInInit = postDataInInit;
    }

    public void initDeviceInfos(Context context) {
        deviceInfos.put("device_model", UniSdkUtils.getMobileModel());
        deviceInfos.put("os_ver", UniSdkUtils.getMobileVersion());
        // The network type is a snapshot taken at this call; later network changes do not update
        // it.
        deviceInfos.put("network", NetConnectivity.getNetworkType(context));
        UniSdkUtils.d("UniSDK DeviceDataCenter", "initDeviceInfos, postInInit=" + mPostDataInInit + ", " + deviceInfos);
    }
}
