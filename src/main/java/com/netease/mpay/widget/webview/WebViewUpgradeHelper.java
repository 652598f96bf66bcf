/*
 * Reads the major version of the system WebView package; when it is below MIN_MAJOR_VERSION, the
 * caller can send the user to the store page for that package. canUpgrade checks that some app
 * handles the market link, while startUpgrade opens it without that check.
 */
package com.netease.mpay.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.netease.mpay.widget.UiUtils;

/**
 * The system WebView is too old for the SDK's pages below major version 60; the app store may
 * update it.
 */
class WebViewUpgradeHelper {
    private static final int MIN_MAJOR_VERSION = 60;

    private static PackageInfo webViewPackage() {
        // WebView.getCurrentWebViewPackage exists only from API 26; below that, every check here
        // reports no upgrade and no store intent.
        return Build.VERSION.SDK_INT >= 26 ? WebView.getCurrentWebViewPackage() : null;
    }

    /** False when the version cannot be read. */
    static boolean isUpgradeNeeded() {
        PackageInfo info = webViewPackage();
        if (info == null || info.versionName == null) {
            return false;
        }
        try {
            // A versionName of "59.0.3071.125" gives 59, which is below 60. A first part that is
            // not a number counts as no upgrade.
            return Integer.parseInt(info.versionName.split("\\.")[0]) < MIN_MAJOR_VERSION;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Intent storeIntent() {
        PackageInfo info = webViewPackage();
        return info == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.packageName));
    }

    static boolean canUpgrade(Activity activity) {
        Intent intent = storeIntent();
        return intent != null && intent.resolveActivity(activity.getPackageManager()) != null;
    }

    static void startUpgrade(Activity activity) {
        Intent intent = storeIntent();
        if (intent != null) {
            UiUtils.openUrl(activity, intent.getDataString());
        }
    }
}
