/*
 * Keeps app activation and verification flags and classifies the activation string by substring
 * checks for DS and JJL.
 */
package com.netease.epay.sdk.base.model;

import android.text.TextUtils;

public class General {
    private static final String APP_JJL = "JJL";
    private static final String APP_DS = "DS";


    public String appActive;
    public boolean hasSilentCheck;
    public boolean isAuthVerify;


    /**
     * Substring match, so any value merely containing either marker counts.
     */
    public static boolean hasAppActive(String appActive) {
        return !TextUtils.isEmpty(appActive) && (appActive.contains(APP_DS) || appActive.contains(APP_JJL));
    }

    /**
     * DS 与 JJL 都有返回 3，仅 DS 返回 1，仅 JJL 返回 2，否则返回 4
     */
    public static int mapActivateStatus(String appActive) {
        if (TextUtils.isEmpty(appActive)) {
            return 4;
        }

        // Both markers are tested first; otherwise a string with both would return 1.
        if (appActive.contains(APP_DS) && appActive.contains(APP_JJL)) {
            return 3;
        } else if (appActive.contains(APP_DS)) {
            return 1;
        } else if (appActive.contains(APP_JJL)) {
            return 2;
        } else {
            return 4;
        }
    }
}
