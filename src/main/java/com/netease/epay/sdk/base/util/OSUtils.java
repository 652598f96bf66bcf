/*
 * Detects vendor systems by reading system properties through reflection on the hidden
 * android.os.SystemProperties class, and by checking Build.DISPLAY.
 */
package com.netease.epay.sdk.base.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 识别厂商系统（MIUI、Flyme），用于状态栏图标深浅色的设置
 */
public class OSUtils {

    private static String prop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any failure, such as the class or method being absent, yields an empty string, which
            // the checks below treat as not present.
            return "";
        }
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(prop("ro.miui.ui.version.name"));
    }

    // MIUI 8起用系统接口设置状态栏图标
    public static boolean isMIUI8Later() {
        String v = prop("ro.miui.ui.version.name");
        try {
            // Expects a value such as "V10": the leading V is dropped and the rest parsed, so
            // "V10" gives 10 and passes. A value like "V9.5" fails to parse and gives false.
            return v != null && v.startsWith("V") && Integer.parseInt(v.substring(1)) >= 8;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isFlymeOS() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
