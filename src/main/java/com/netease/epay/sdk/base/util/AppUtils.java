/*
 * Static helpers for checking packages and starting intents. They catch failures and return false
 * or -1 instead of throwing.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用相关：是否在钱包App内、其它App是否安装、打开其它App
 */
public class AppUtils {
    private static final String EPAY_APP_PACKAGE = "com.netease.epay";

    public static boolean isEpayApp(Context context) {
        // True only when this process's own package name equals the fixed constant; a null context
        // gives false.
        return context != null && EPAY_APP_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags 0 is enough to test presence; NameNotFoundException means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getAppVersionCode(String packageName, Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            // -1 for any failure, including a null context or an unknown package.
            return -1;
        }
    }

    // 启动可能没有页面响应的Intent，没有时不崩溃
    public static boolean startUnSafeIntentActivity(Activity activity, Intent intent) {
        try {
            // Catching Exception also covers ActivityNotFoundException when no app handles the
            // intent.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("no activity for " + intent, e);
            return false;
        }
    }

    public static boolean openOuterApp(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity context start it. A null url makes Uri.parse throw,
            // which ends in false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("open outer app failed: " + url, e);
            return false;
        }
    }
}
