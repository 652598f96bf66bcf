/*
 * Warns when the host app's targetSdkVersion is above the limit, which HostChecker passes in as
 * 30.
 */
package com.netease.epay.sdk.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class TargetSdkChecker implements Checker{

    private ApplicationInfo appInfo;
    private int targetSdkLimit;

    public TargetSdkChecker(Context context, int targetSdkLimit) {
        appInfo = context.getApplicationInfo();
        this.targetSdkLimit = targetSdkLimit;
    }

    @Override
    public void check(Reporter reporter) {
        int targetSdk = appInfo.targetSdkVersion;
        // The limit itself passes: a targetSdkVersion of 30 gives no warning, while 31 gives one
        // with current 31 and expected 30.
        if (targetSdk > this.targetSdkLimit) {
            CheckWarning warning = new CheckWarning();
            warning.type = "targetSdkVersion";
            warning.current = String.valueOf(targetSdk);
            warning.expected = String.valueOf(this.targetSdkLimit);
            warning.suggestion = ("支付SDK暂未兼容targetSdkVersion到" + targetSdk);
            reporter.addWarning(warning);
        }
    }
}
