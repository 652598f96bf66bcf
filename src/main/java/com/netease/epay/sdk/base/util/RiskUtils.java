/*
 * Collects device signals for risk checks: the boot moment derived from clocks, labelled
 * touch-down positions appended to a shared static JSON array, and the battery charge as a
 * two-decimal fraction.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 风控数据收集
 * <p>
 * 风控数据包括：boot_time、触屏、手机电量
 *
 */
public class RiskUtils {


    /**
     * 手机开机时间
     */
    public static long bootTime() {
        long bootTime = 0;
        // api 17 获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000;
        return bootTime;
    }


    public static void collectFingerTouch(View view, MotionEvent event) {
        Object labelObj = view.getTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL);
        String riskTouchLabel = null;
        if (labelObj instanceof String)
            riskTouchLabel = (String) labelObj;
        // Only touch-down events on views tagged with a non-empty label are recorded, so moves and
        // lifts add nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(riskTouchLabel)) {
                JSONObject touchObj = new JSONObject();
                try {
                    touchObj.put("l", riskTouchLabel);
                    // Raw coordinates are screen-absolute and truncated to whole pixels.
                    touchObj.put("x", (int) event.getRawX());
                    touchObj.put("y", (int) event.getRawY());
                    // The array is created on first use and only appended to here.
                    if (BaseData.riskTouchArray == null)
                        BaseData.riskTouchArray = new JSONArray();

                    BaseData.riskTouchArray.put(touchObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getBatteryInfo(Context context) {
        String batteryInfo = "0.00";
        if (context == null) {
            return batteryInfo;
        }
        int level = 0;
        int scale = 0;
        double temp = 0;
        try {
            // A null receiver returns the last sticky battery broadcast without registering
            // anything; a null result throws on the next line and falls through to "0.00".
            Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            level = batteryInfoIntent.getIntExtra("level", 0);
            scale = batteryInfoIntent.getIntExtra("scale", 100);

            if (scale == 0) {
                return batteryInfo;
            }

            // For level 57 and scale 100 this gives 0.57, formatted as "0.57".
            temp = level / (double) scale;
            batteryInfo = String.format("%.2f", temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryInfo;
    }
}
