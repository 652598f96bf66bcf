package com.netease.epay.sdk.base.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    // 应用外部文件目录下的子目录（不可用时用内部目录）
    public static String getExternalFilePath(Context context, String dirName) {
        File dir = context.getApplicationContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getApplicationContext().getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator + dirName;
    }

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
