/*
 * Static facts about the device and the app. It gives a device id through StringUtils, a readable
 * device line, a key derived from the package name, and checks of the API level.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device and the app the SDK runs in.
 */
public class ContextUtils {

    public static String getDeviceId(Context context) {
        return StringUtils.getDeviceId(context);
    }

    /** Model and system version, for reports. */
    public static String getDeviceInfo(Context context) {
        // For example, maker X and model Y on Android 13 give "X Y; Android 13 (33)".
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    /** The key the shared login records are encrypted with: the app's package, the same for every game of the app. */
    public static String getAppKey(Context context) {
        // The same package name gives the same key on every install and every device.
        return StringUtils.toHex(StringUtils.digest(context.getPackageName().getBytes()));
    }

    /** Account switching with the stored-account list needs API 14. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 14;
    }

    /** QR code login draws the code itself, which needs API 19. */
    public static boolean isQrcodeSupported() {
        return Build.VERSION.SDK_INT >= 19;
    }
}
