/*
 * Reads the host app's versionName from the package manager and returns an empty string whenever
 * that lookup throws.
 */
package com.epay.sdk.lib.util;

import android.content.Context;

/**
 * 宿主App信息
 */
public class AppUtil {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
