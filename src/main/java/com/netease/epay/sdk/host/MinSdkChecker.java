/*
 * Warns when the host app's declared minSdkVersion is below the required value, which HostChecker
 * passes in as 14.
 */
package com.netease.epay.sdk.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public class MinSdkChecker implements Checker{

    private ApplicationInfo appInfo;
    private int requiredMinSdk;

    public MinSdkChecker(Context context, int requiredMinSdk) {
        appInfo = context.getApplicationInfo();
        this.requiredMinSdk = requiredMinSdk;
    }

    @Override
    public void check(Reporter reporter) {
        // ApplicationInfo.minSdkVersion is only available from API 24
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        int minSdk = appInfo.minSdkVersion;
        // Equal values pass. With a required value of 14, a minSdkVersion of 9 gives a warning
        // with current 9 and expected 14, while 14 or higher gives none.
        if (minSdk < requiredMinSdk) {
            CheckWarning warning = new CheckWarning();
            warning.type = "minSdkVersion";
            warning.current = String.valueOf(minSdk);
            warning.expected = String.valueOf(requiredMinSdk);
            warning.suggestion = ("支付SDK支持的minSdkVersion为" + requiredMinSdk + ", 当前minSdkVersion为" + minSdk);
            reporter.addWarning(warning);
        }
    }
}
