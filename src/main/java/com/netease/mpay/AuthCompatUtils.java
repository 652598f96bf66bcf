/*
 * Answers availability questions with static checks: whether a class can be loaded, whether
 * manifest meta-data is present, and what the locale is. It also applies the SDK's shared
 * orientation, full-screen window style and alert-dialog style. isOAuthSupported combines the
 * meta-data lookup and the class probes per login channel type. None of the methods keeps any
 * state.
 */
package com.netease.mpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.mpay.widget.SafeDialog;
import com.netease.mpay.widget.UiUtils;

import java.util.Locale;

/**
 * What this device and app offer for each login channel and pay SDK, and the window style and
 * orientation the SDK screens share.
 *
 * A channel's client id (WeChat, QQ, Weibo, Yixin app ids, the one-click product id) comes from
 * the app manifest's meta-data "MPAY_OAUTH_CLIENT_" + channel type.
 */
public class AuthCompatUtils {
    /**
     * The meta-data key is this prefix followed by the channel type in decimal; for example, type
     * 9 reads "MPAY_OAUTH_CLIENT_9".
     */
    private static final String CLIENT_PARAM_PREFIX = "MPAY_OAUTH_CLIENT_";

    /**
     * Catching Throwable makes a missing class, or one that fails to link or initialize, count as
     * absent. Class.forName also initializes the class when it is found.
     */
    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns null when the app has no meta-data, when the key is missing, or when the lookup
     * throws. Otherwise the value is turned into a string, so numeric meta-data comes back as its
     * decimal text.
     */
    public static Object getOAuthClientParam(Context context, int type) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta != null ? meta.get(CLIENT_PARAM_PREFIX + type) : null;
            if (value == null) {
                return null;
            }
            // Weibo's client is its app key with a redirect page
            return type == 3 ? new com.netease.mpay.auth.WeiboAuthConfig(String.valueOf(value)) : String.valueOf(value);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /** Whether the channel's sign-in can run here: its SDK or app is present and it is configured. */
    public static boolean isOAuthSupported(Context context, int type) {
        // A type not listed below counts as supported.
        switch (type) {
            case 4:  // Facebook
            case 5:  // Google
            case 21: // Douyin
            case 24: // companion app
                return false;
            case 3:  // Weibo
            case 7:  // one-click mobile
            case 9:  // WeChat
            case 10: // QQ
            case 19: // Yixin
                return getOAuthClientParam(context, type) != null;
            case 18: // Battle.net SDK
                return isSdkInstalled(context, type);
            case 23: // auth app
                return PackageUtils.isMoAppInstalled();
            default:
                return true;
        }
    }

    /**
     * Only types 18, 9 and 10 have a class probe; every other type reports false.
     */
    public static boolean isSdkInstalled(Context context, int type) {
        switch (type) {
            case 18:
                return hasClass("com.blizzard.mobile.auth.MobileAuth");
            case 9:
                return hasClass("com.tencent.mm.opensdk.openapi.WXAPIFactory");
            case 10:
                return hasClass("com.tencent.tauth.Tencent");
            default:
                return false;
        }
    }

    public static boolean isWeixinInstalled(Context context) {
        return PackageUtils.isWeChatInstalled(context);
    }

    /**
     * The pay-SDK checks here and below only test whether the SDK's entry class is on the
     * classpath.
     */
    public static boolean isAlipayAvailable() {
        return hasClass("com.alipay.sdk.app.PayTask");
    }

    public static boolean isEpayReady() {
        return hasClass("com.netease.epay.sdk.core.EpayHelper");
    }

    public static boolean isUnionPayAvailable() {
        return hasClass("com.netease.nepaggregate.sdk.open.NEPAggregatePay");
    }

    public static boolean isChineseRegion(Context context) {
        // Only the first locale in the configuration decides; getLocales needs API level 24 or
        // higher.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "CN".equalsIgnoreCase(locale.getCountry());
    }

    /** ActivityInfo.SCREEN_ORIENTATION_* values that are landscape. */
    public static boolean isLandscape(int orientation) {
        // For example, orientation 6 counts as landscape and 1 does not.
        return orientation == 0 || orientation == 6 || orientation == 8 || orientation == 11;
    }

    /** Web pages are laid out in landscape for a landscape game. */
    public static boolean isValidAuthType(int orientation) {
        return isLandscape(orientation);
    }

    /** Whether the screen shows the game's orientation (any, when the game fixes none). */
    public static boolean isLandscapeMode(Activity activity, MpayConfig config) {
        // -1 means the game fixes no orientation, so any screen orientation matches. Otherwise the
        // result is true when the config and the screen are both landscape or both not landscape.
        if (config != null && config.mScreenOrientation != -1) {
            return isLandscape(config.mScreenOrientation) == UiUtils.isLandscape(activity);
        }
        return true;
    }

    public static void applyOrientation(Activity activity, MpayConfig config) {
        // With -1 or no config, the activity's requested orientation is left as it is.
        if (config != null && config.mScreenOrientation != -1) {
            activity.setRequestedOrientation(config.mScreenOrientation);
        }
    }

    /** Full screen with hidden system bars, as the game shows itself. */
    public static void applyWindowStyle(Context context, Window window) {
        // A null window, such as one that is not attached yet, makes this a no-op.
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment and hide them again without
        // clearing these flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static Dialog createAlertDialog(Context context, boolean useSkin) {
        // Copied into a final local so the anonymous dialog can answer isSkinDisabled with the
        // inverse of useSkin.
        final boolean skinDisabled = !useSkin;
        return new SafeDialog(context, R.style.NeteaseMpay_AlertDialog) {
            @Override
            public boolean isSkinDisabled() {
                return skinDisabled;
            }
        };
    }
}
