package com.netease.epay.sdk.base.util;

import java.io.Closeable;

/**
 * 文件工具
 */
public class FileUtil {

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                LogUtil.e("close stream error", e);
            }
        }
    }
}
