/*
 * Finds the current process's name by reading its /proc cmdline entry, caches the result in a
 * static field, and compares it with the app's package name to tell the main process apart from
 * the others.
 */
package com.netease.epay.logs.pacman.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *
 * 区分当前是主进程还是子进程。
 *
 */
public class ProcessNameReader {
    static String cachedProcessName;

    /**
     * Returns the cached name if there is one, otherwise reads it. Returns null if the file can't
     * be opened or read. An empty read is cached, but it is read again on the next call because
     * the isEmpty check fails.
     */
    public static String getProcessName() {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        BufferedReader cmdlineReader = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the bytes come through one-to-one.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid()
                    + "/cmdline"), "iso-8859-1"));

            int c;
            StringBuilder processName = new StringBuilder();
            // 一次读完整个进程名并缓存结果
            while ((c = cmdlineReader.read()) > 0) {//为0就是null, 这样判断兼容结尾的0和类似 com.a.b:sdk的情况
                processName.append((char) c);
            }
            cachedProcessName = processName.toString();
            return cachedProcessName;
        } catch (Exception ignored) {

        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException ignored) {

                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        // A sub-process name carries a suffix, for example "com.a.b:sdk" against the package
        // "com.a.b", so only the main process matches. A null name never matches.
        return TextUtils.equals(context.getPackageName(), getProcessName());
    }
}
