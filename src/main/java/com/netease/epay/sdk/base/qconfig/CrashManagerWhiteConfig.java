/*
 * Reads the crash-reporting settings stored under NEPCrashMangerWhiteListKey: three string lists
 * and three flags. query() makes an empty instance and lets ConfigQuery.queryCfg fill it through
 * json(). With the built-in empty default nothing is parsed, so every list stays null and every
 * flag is false. isEnable combines the package whitelist with a version blacklist checked against
 * a fixed version string.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashManagerWhiteConfig implements IConfigFromJson {
    private boolean enableJavaCrash;
    private boolean enableNativeCrash;
    private boolean enableANR;
    private List<String> whiteList;
    private List<String> sdkVersionBlackList;
    private List<String> careAboutList;

    public static CrashManagerWhiteConfig query() {
        CrashManagerWhiteConfig crashManagerWhiteConfig = new CrashManagerWhiteConfig();
        ConfigQuery.getInstance().queryCfg("NEPCrashMangerWhiteListKey", crashManagerWhiteConfig);
        return crashManagerWhiteConfig;
    }

    public List<String> getCareAboutList() {
        return careAboutList;
    }

    /**
     * Example: whiteList ["com.example.app"] with sdkVersionBlackList ["android7.6.0"] gives false
     * even for that package. The same whitelist with no blacklist gives true.
     */
    public boolean isEnable(Context context) {
        return isInWhiteList(context)
                && !isBlackSdkVersion("android7.6.0");
    }

    private boolean isInWhiteList(Context context) {
        // A missing whiteList disables everything. A missing blacklist, by contrast, blocks
        // nothing.
        if (context == null || whiteList == null) {
            return false;
        }
        String appName = context.getPackageName();
        return whiteList.contains(appName);
    }

    private boolean isBlackSdkVersion(String sdkVersion) {
        if (this.sdkVersionBlackList != null && sdkVersion != null) {
            return this.sdkVersionBlackList.contains(sdkVersion);
        } else {
            return false;
        }
    }

    public boolean isEnableANR() {
        return enableANR;
    }

    public boolean isEnableJavaCrash() {
        return enableJavaCrash;
    }

    public boolean isEnableNativeCrash() {
        return enableNativeCrash;
    }

    /**
     * Each list is replaced only when its key holds a JSON array; items are read with optString,
     * so non-string items become their string form. Absent flags read as false. Returns this for
     * queryCfg.
     */
    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            try {
                JSONArray jsonArray = json.optJSONArray("whiteList");
                if (jsonArray != null) {
                    whiteList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        whiteList.add(jsonArray.optString(i));
                    }
                }

                JSONArray blackArr = json.optJSONArray("sdkVersionBlackList");
                if (blackArr != null) {
                    sdkVersionBlackList = new ArrayList<>();
                    for (int i = 0; i < blackArr.length(); i++) {
                        sdkVersionBlackList.add(blackArr.optString(i));
                    }
                }

                JSONArray careAboutArr = json.optJSONArray("careAboutList");
                if (careAboutArr != null) {
                    careAboutList = new ArrayList<>();
                    for (int i = 0; i < careAboutArr.length(); i++) {
                        careAboutList.add(careAboutArr.optString(i));
                    }
                }

                enableJavaCrash = json.optBoolean("enableJavaCrash");
                enableNativeCrash = json.optBoolean("enableNativeCrash");
                enableANR = json.optBoolean("enableANR");
            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }
        }

        return this;
    }
}
