/*
 * Static helpers: the localized server-error text through Config's app context, the app's declared
 * and running process names, and comma joining. Both process-name lookups turn every failure into
 * an empty string, never null.
 */
package com.netease.payconfirm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.payconfirm.Config;
import com.netease.payconfirm.R;
import com.netease.payconfirm.widget.log.Logger;

import java.util.List;

public final class AppUtils {

    /**
     * Returns an empty string rather than null when Config has no app context yet, so callers can
     * use the result directly.
     */
    public static String getServerErrorText() {
        Context ctx = Config.getInstance().getAppContext();
        return ctx != null ? ctx.getString(R.string.netease_push_manage__server_error) : "";
    }

    public static String getProcessName(final Context context) {
        try {
            // Reads the package's declared process name, not the name of the process actually
            // running; for the current process see getCurrentProcessName.
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Without an android:process attribute, Android reports the package name here.
            if (info.applicationInfo.processName != null) {
                return info.applicationInfo.processName;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Both catches log the same way; a null context also ends up in the general catch.
            Logger.logThrowable(e);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        // Reached only after an exception was logged; failure yields an empty string, never null.
        return "";
    }

    /**
     * Expects at least one element: an empty list throws at list.get(0). Null elements are
     * appended as "null", e.g. [a, null] gives "a,null".
     */
    public static String joinWithComma(List<String> list) {
        StringBuilder builder = new StringBuilder();
        // A one-element list gives that element alone, with no comma.
        builder.append(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            builder.append(",");
            builder.append(list.get(i));
        }
        return builder.toString();

    }

    /**
     * 获取当前进程名
     *
     * @param context 传入当前任意进程中的 context 对象
     * @return 返回进程名字，获取失败返回空串
     */
    public static String getCurrentProcessName(Context context) {
        try {
            // A null context throws inside the try and gives "".
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return "";
            }
            // The running process list may be null or empty, for instance when the system
            // restricts it; both cases fall back to an empty string.
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            if (processList == null || processList.size() == 0) {
                return "";
            }
            int currentPid = android.os.Process.myPid();
            // The first entry with this pid wins. If this process is missing from the list, the
            // loop ends and "" is returned.
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                // Matches on this process's pid, so in a multi-process app each process gets its
                // own name, e.g. "pkg:remote".
                if (info.pid == currentPid && info.processName != null) {
                    return info.processName;
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }
}
