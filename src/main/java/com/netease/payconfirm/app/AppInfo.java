/*
 * Reads the running app's package name, version name and code, target SDK and label once, when the
 * object is constructed, from the PackageManager.
 */
package com.netease.payconfirm.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.payconfirm.widget.log.Logger;

public final class AppInfo {
    private String appName = "";

    /**
     * 应用的包名
     */
    public String packageName = "";

    /**
     * 应用版本号
     */
    public String versionCode = "";

    /**
     * 应用版本号
     */
    public String versionName = "";

    /**
     * 上下文。可用来获取应用的内部目录
     */
    public Context context;

    private int targetSdkVersion;

    /**
     * 获取应用信息。
     *
     * @param context 应用的 Context
     */
    public AppInfo(Context context) {

        // Keeps the application context when given an activity, so holding this object does not
        // retain that activity.
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        PackageInfo info;
        // On any failure the exception is only logged; fields not yet set keep their "" or 0
        // defaults.
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.packageName = info.packageName;
            // String.valueOf turns a null version name into the text "null".
            this.versionName = String.valueOf(info.versionName);
            this.versionCode = String.valueOf(info.versionCode);
            this.targetSdkVersion = info.applicationInfo.targetSdkVersion;
            this.appName = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logThrowable(e);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

}
