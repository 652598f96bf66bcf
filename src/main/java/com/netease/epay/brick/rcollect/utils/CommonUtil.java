/*
 * Process helpers built on ActivityManager. One polls the system's error-state list to see whether
 * this process is marked not responding, and the other resolves a pid to its process name, falling
 * back to /proc.
 */
package com.netease.epay.brick.rcollect.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * @param context                   context
     * @param maxMillsToWaitForAnrState in milliseconds
     * @return is anr
     */
    public static boolean checkProcessAnrState(Context context, long maxMillsToWaitForAnrState) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return false;
        }

        final int myPid = android.os.Process.myPid();
        // Polls every 500 ms, so a 10000 ms limit gives 20 checks; below 500 ms the count is 0 and
        // the method returns false without checking. It blocks the calling thread for up to the
        // full wait.
        final long waitForNumber = maxMillsToWaitForAnrState / 500;
        for (int i = 0; i < waitForNumber; i++) {
            List<ActivityManager.ProcessErrorStateInfo> procs = am.getProcessesInErrorState();
            if (procs != null) {
                for (ActivityManager.ProcessErrorStateInfo procInfo : procs) {
                    // Only an entry for this pid in the NOT_RESPONDING condition counts; other
                    // error conditions for the same pid are ignored.
                    if (procInfo.pid == myPid
                            && procInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        return true;
                    }
                }
            }

            try {
                // An interrupted sleep is swallowed, and the loop goes on to the next check.
                Thread.sleep(500);
            } catch (Exception e) {
                // ignore
            }
        }

        return false;
    }

    public static String getProcessName(Context context, int pid) {

        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                if (processInfos != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                        if (info.pid == pid) {
                            if (!TextUtils.isEmpty(info.processName)) {
                                return info.processName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // This fallback runs when ActivityManager has no named entry for the pid or throws. trim
        // also strips trailing NUL bytes from cmdline, because it removes characters up to U+0020.
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // Reached only when neither source yields a non-empty name.
        return null;
    }
}
