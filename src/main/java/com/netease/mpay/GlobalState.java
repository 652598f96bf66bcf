/*
 * Holds static fields that every SDK screen and request reads and writes directly, with fixed
 * defaults until set. Nothing here locks or synchronizes access. serverMode alone is reached
 * through accessors, and resetServerMode returns it to its default of 0.
 */
package com.netease.mpay;

import com.netease.mpay.widget.PermissionUtils;

import java.util.ArrayList;

/**
 * Process-wide SDK settings shared by the screens and the network layer; GameStateStore saves and
 * restores them when an activity is recreated.
 */
public class GlobalState {
    /**
     * null until the server settings are stored.
     */
    public static LanguageOption serverConfig = null;
    public static boolean testMode = false;
    public static boolean enableLog = true;
    public static boolean rememberLogin = false;
    public static boolean offlineMode = false;
    public static boolean cacheEnabled = false;
    public static boolean permissionRequested = false;
    public static String appSecret = null;
    /**
     * Used as "default" until a channel name is set.
     */
    public static String channelName = "default";
    public static String serviceHost = null;
    // a mobile number the game already got from the carrier (used when the prefetch finds none)
    public static com.netease.mpay.login.MobilePrefetchTask.PrefetchData productInfo = null;
    /**
     * 1.0 leaves sizes unscaled.
     */
    public static float displayScale = 1.0f;
    /**
     * A single shared list that callers change in place; it is never replaced.
     */
    public static ArrayList<PermissionUtils.PermissionItem> permissionItems = new ArrayList<PermissionUtils.PermissionItem>();

    // 0 = default endpoints, 1 = IPv6 endpoints
    private static int serverMode = 0;

    /**
     * Returns 0 or 1 as set by setServerMode, or another value if a caller stored one, since
     * setServerMode takes any int without checking.
     */
    public static int getServerMode() {
        return serverMode;
    }

    public static void setServerMode(int mode) {
        serverMode = mode;
    }

    public static void resetServerMode() {
        serverMode = 0;
    }
}
