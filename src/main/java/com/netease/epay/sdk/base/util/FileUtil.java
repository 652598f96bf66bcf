/*
 * File helpers: pick a storage directory, close streams while logging failures, and hash a file's
 * contents into a lowercase hex MD5 string by reading it in 8 KB chunks.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件工具
 */
public class FileUtil {

    // 应用外部文件目录下的子目录（不可用时用内部目录）
    public static String getExternalFilePath(Context context, String dirName) {
        // getExternalFilesDir returns null when external storage is unavailable, and the fallback
        // keeps dir non-null. dirName is only appended; the directory is not created.
        File dir = context.getApplicationContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getApplicationContext().getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator + dirName;
    }

    /**
     * A null stream is ignored and close errors are logged rather than thrown, so this can sit in
     * finally blocks.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                LogUtil.e("close stream error", e);
            }
        }
    }

    // 文件内容的md5，文件不存在或读取失败时为null
    public static String getMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Reads until read returns -1 at end of stream, feeding only the first n bytes of each
            // chunk into the digest.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Masking with 0xff turns the signed byte into 0..255 so %02x gives two digits;
                // for example, byte -1 becomes "ff". A 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("md5 of file error", e);
            return null;
        } finally {
            // in is still null here if the FileInputStream constructor threw, which closeStream
            // accepts.
            closeStream(in);
        }
    }

    public static String getMd5(String path) {
        return path == null ? null : getMd5(new File(path));
    }
}
