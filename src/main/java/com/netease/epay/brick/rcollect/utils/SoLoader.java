/*
 * Loads the native library once per process and remembers success, returning OK (0) or
 * LOAD_LIBRARY_FAILED (-2).
 */
package com.netease.epay.brick.rcollect.utils;

import com.netease.epay.brick.rcollect.common.Constant;

public class SoLoader {

    private static boolean isLoaded = false;
    private static final String LIB_NAME = "rcollect";

    public static int load() {
        if (!isLoaded) {
            try {
                System.loadLibrary(LIB_NAME);
                isLoaded = true;
            } catch (Throwable e) {
                isLoaded = false;
                LogUtil.e("System.loadLibrary failed", e);

                return Constant.LOAD_LIBRARY_FAILED;
            }
        }

        return Constant.OK;
    }
}
