/*
 * Fluent builder for a DataPoint. Each instance owns one DataPoint: the setters write event fields
 * and attributes into it and return the builder for chaining, and build() hands back that same
 * object. The constants of every point refer to one static map, FIXED_PARAM, which initFixedParams
 * fills once with app, device and screen details. Points built before that call carry whatever the
 * map holds at that moment.
 */
package com.netease.epay.sdk.base.datacoll;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.epay.sdk.lib.util.AppUtil;
import com.epay.sdk.lib.util.CarrierUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Builds a {@link DataPoint} whose constants are the shared app and device parameters.
 **/
public class BaseDataPointWrapper {
    /**
     * Shared by every DataPoint built here and never copied, so a later put into it also shows up
     * in points already built.
     */
    protected static final HashMap<String, String> FIXED_PARAM = new HashMap<>(32);
    protected DataPoint dataPoint;

    @Deprecated
    public BaseDataPointWrapper() {
        this.dataPoint = new DataPoint();
        // Assigns the map reference itself, so all points share one constants map.
        dataPoint.constants = FIXED_PARAM;
    }

    //请调用DataCollect#init
    protected static void initFixedParams(Context context, String appKey) {
        // Works as a run-once guard. The first call adds well over ten entries, so later calls
        // skip the block and keep the first appKey and sessionUuid.
        if (FIXED_PARAM.size() < 10) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            FIXED_PARAM.put("dataType", "e");//数据类型
            FIXED_PARAM.put("sdkType", "Android");
            FIXED_PARAM.put("appKey", appKey);
            FIXED_PARAM.put("sessionUuid", UUID.randomUUID().toString());//每次重启生成新的UUID
            FIXED_PARAM.put("appVersion", AppUtil.getAppVersion(context));
            FIXED_PARAM.put("appChannel", context.getPackageName());
            FIXED_PARAM.put("devicePlatform", "Android");
            FIXED_PARAM.put("deviceOs", "Android");
            FIXED_PARAM.put("deviceOsVersion", Build.VERSION.RELEASE);//操作系统版本号
            FIXED_PARAM.put("deviceModel", Build.MODEL);//设备型号
            FIXED_PARAM.put("deviceManufacturer", Build.MANUFACTURER);//设备厂商
            // Without display metrics the three screen keys are left out rather than filled with
            // defaults.
            if (displayMetrics != null) {
                FIXED_PARAM.put("deviceResolution", String.valueOf(displayMetrics.density));//DENSITY
                FIXED_PARAM.put("screenWidth", String.valueOf(displayMetrics.widthPixels));//手机屏寛px
                FIXED_PARAM.put("screenHeight", String.valueOf(displayMetrics.heightPixels));//手机屏高px
            }
            FIXED_PARAM.put("deviceCarrier", CarrierUtil.getCarrierName(context));
            FIXED_PARAM.put("localeLanguage", Locale.getDefault().getLanguage());
        }
    }


    /**
     * Returns this builder so calls chain; a later call with the same key overwrites the earlier
     * value.
     */
    public BaseDataPointWrapper appendAttrs(String key, String value) {
        if (value == null) {
            dataPoint.attributes.remove(key);
        }
        dataPoint.attributes.put(key, value);
        return BaseDataPointWrapper.this;
    }

    /**
     * Merges every entry and overwrites keys that are already set; a null map leaves the
     * attributes unchanged.
     */
    public BaseDataPointWrapper attrs(Map<String, String> attributes) {
        if (attributes != null) {
            dataPoint.attributes.putAll(attributes);
        }
        return BaseDataPointWrapper.this;
    }

    public BaseDataPointWrapper eventId(String eventId) {
        dataPoint.eventId = eventId;
        return this;
    }

    public BaseDataPointWrapper category(String category) {
        dataPoint.category = category;
        return this;
    }

    public BaseDataPointWrapper label(String label) {
        dataPoint.label = label;
        return this;
    }

    public BaseDataPointWrapper userId(String userId) {
        dataPoint.userId = userId;
        return this;
    }

    /**
     * Returns the wrapped instance itself, so further setter calls on this builder still change
     * the point already returned.
     */
    public DataPoint build() {
        return dataPoint;
    }
}
