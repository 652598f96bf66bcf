/*
 * Returns the app channel from the manifest meta-data. Missing meta-data, a missing key and any
 * lookup failure all give an empty string.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app channel written into the package: the "UNISDK_APP_CHANNEL" meta-data of the
 * application, or "" when there is none.
 */
public class ChannelReader {
    public static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UNISDK_APP_CHANNEL");
                // String.valueOf also covers meta-data that Android stored as a number, so a
                // channel written as 123 comes back as "123".
                return channel == null ? "" : String.valueOf(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
