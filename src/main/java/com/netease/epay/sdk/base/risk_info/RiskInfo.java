/*
 * Captures boot time, battery and screen size once at creation, then serializes them together with
 * device model and OS version into JSON under fixed snake_case keys. Model and OS version are read
 * when toJson runs rather than stored.
 */
package com.netease.epay.sdk.base.risk_info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.netease.epay.sdk.base.util.RiskUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加卡时上报的设备信息（开机时间、电量、机型、系统、屏幕）
 */
public class RiskInfo {
    private String bootTime;
    private String battery;
    private String screen;

    public static RiskInfo createRiskInfo(Context context) {
        RiskInfo info = new RiskInfo();
        info.bootTime = String.valueOf(RiskUtils.bootTime());
        info.battery = RiskUtils.getBatteryInfo(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel size as width x height, e.g. "1080x2340"; the metrics follow the current
        // orientation, so landscape reports the longer side first.
        info.screen = metrics.widthPixels + "x" + metrics.heightPixels;
        return info;
    }

    // 出错时为null
    public JSONObject toJson() {
        try {
            // put returns the same object, so the chain builds one JSON; a null value simply
            // leaves that key out.
            return new JSONObject()
                    .put("recent_sys_start_time", bootTime)
                    .put("current_battery", battery)
                    .put("device_model", Build.MODEL)
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("screen", screen);
        } catch (JSONException e) {
            return null;
        }
    }
}
