/*
 * Keeps a newest-first list of ShareLoginInfo records in a single file on external storage. Each
 * record is serialized and followed by 16 digest bytes as a check. It is then encrypted with the
 * app key and followed by an 8-byte separator. addLoginInfo and removeLoginInfo load the whole
 * list, change it in memory and rewrite the whole file through saveLoginInfos. Every public
 * operation first passes isAvailable, which also creates the directory and refreshes the storage
 * state.
 */
package com.netease.mpay.login.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.CipherUtils;
import com.netease.mpay.widget.ContextUtils;
import com.netease.mpay.widget.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

public class LoginInfoStore {
    /**
     * isAvailable checks this first and returns false while it is false.
     */
    private static boolean enabled = false;

    public static class LoginInfoList {
        /**
         * Kept newest first, because addLoginInfo inserts at the head.
         */
        public LinkedList<ShareLoginInfo> infos = new LinkedList<ShareLoginInfo>();
    }

    private final Context context;
    private final String key;
    private final String filePath;
    /**
     * Both flags are refreshed by updateStorageState; only the writable one gates isAvailable.
     */
    private boolean externalReadable = false;
    private boolean externalWritable = false;
    // Separator written after each encrypted record in the store file
    private final byte[] magic = longToBytes(296820617620323457L);

    /**
     * Returns the first index at or after offset where all 8 separator bytes match, or -1. For
     * example, a 20-byte array with offset 4 tests start positions 4 through 12, and an array
     * shorter than offset plus 8 returns -1 at once.
     */
    private int indexOfMagic(byte[] bytes, int offset) {
        if(bytes == null || bytes.length < magic.length + offset) {
            return -1;
        }

        for(int i = offset; i <= bytes.length - magic.length; ++i) {
            if(matchesMagicAt(bytes, i)) {
                return i;
            }
        }

        return -1;
    }

    // No-op: the store stays disabled
    public static void setEnabled(boolean value) {
    }

    /**
     * The file path is computed once here from the external storage directory at construction
     * time.
     */
    public LoginInfoStore(Context context) {
        this.context = context;

        key = ContextUtils.getAppKey(context);
        filePath = buildStorePath(getStoreDir());
    }

    /**
     * Replaces the first record with the same userId and moves the new one to the front. For
     * example, [A, B, C] plus a new B gives [B', A, C], and the file is then rewritten.
     */
    public void addLoginInfo(ShareLoginInfo newInfo) {
        if (!isAvailable()) {
            return;
        }

        LoginInfoList infos = loadLoginInfos();
        if (infos == null) {
            infos = new LoginInfoList();
        }

        for (ShareLoginInfo info : infos.infos ) {
            if(TextUtils.equals(info.userId, newInfo.userId)) {
                infos.infos.remove(info);
                // Leaving the loop right after the removal avoids the
                // ConcurrentModificationException that continuing the for-each would raise.
                break;
            }
        }
        infos.infos.addFirst(newInfo);

        saveLoginInfos(infos);
    }

    /**
     * Builds the whole file image in memory, then deletes the old file before writing the new one.
     * If the delete fails, nothing is written and the old file stays. An empty list deletes the
     * file and writes nothing.
     */
    public void saveLoginInfos(LoginInfoList infos) {
        if (!isAvailable()) {
            return;
        }
        if(infos == null || infos.infos == null) {
            return;
        }

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for(ShareLoginInfo info : infos.infos) {
                bytes.write(encrypt(key, info.toBytes()));
                bytes.write(magic);
            }


            File file = new File(filePath);
            if(file.exists() && !file.delete() ||
                    bytes.size() < 1) {
                bytes.close();
                return;
            }

            FileOutputStream stream = new FileOutputStream(file);
            bytes.writeTo(stream);
            stream.close();
            bytes.close();

            Logger.info("ShareLogin: saveLoginInfos: " + infos.infos.toString());
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /**
     * userId must not be null, because equals is called on it; only the first matching record is
     * removed, and a now-empty list deletes the file when saved.
     */
    public void removeLoginInfo(String userId) {
        if(!isAvailable()) {
            Logger.info("ShareLogin: " + "ShareLogins is not ready! ");
            return;
        }

        LoginInfoList infos = loadLoginInfos();
        if(infos == null) {
            return;
        }
        for(ShareLoginInfo info : infos.infos) {
            if(userId.equals(info.userId)) {
                infos.infos.remove(info);
                break;
            }
        }
        saveLoginInfos(infos);
    }

    /**
     * Checks run in order: the enabled flag, then API level 29 or higher returns false, then
     * directory creation, a storage-state refresh and the write permission. The result is true
     * only when storage is mounted writable and the permission is granted.
     */
    public boolean isAvailable() {
        if(!enabled) {
            Logger.info("ShareLogin" + " : " + "ShareLogins is not enabled! ");
            return false;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            Logger.info("ShareLogin" + " : " + "ShareLogins is not enabled! ");
            return false;
        }

        if (!ensureDirExists()) {
            Logger.info("ShareLogin" + " : " + "ShareLogins is not prepared! ");
            return false;
        }
        updateStorageState();

        boolean hasPermission;
        hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!hasPermission) {
            Logger.info("ShareLogin" + " : " + "Storage Permission is not granted! ");
        }

        return externalWritable && hasPermission;
    }

    /**
     * Returns null when the store is unavailable, when the file is missing, on any exception, or
     * when no record survives decryption. In the last case the file is deleted. Chunks that fail
     * decryption or parsing are skipped.
     */
    public LoginInfoList loadLoginInfos() {
        if (!isAvailable()) {
            return null;
        }

        LoginInfoList infos = new LoginInfoList();

        try {
            File file = new File(filePath);
            if(!file.exists()) {
                return null;
            }

            FileInputStream stream = new FileInputStream(file);
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);

            int start = 0;
            int end;
            // Each pass takes the bytes before the next separator and then moves past it. For
            // example, a 32-byte record, a separator, a 48-byte record and a separator give ends
            // at 32 and 88, with starts at 0 and 40. Bytes after the last separator are ignored.
            while((end = indexOfMagic(bytes, start)) > 0) {
                byte[] src = new byte[end-start];
                copyBytes(bytes, start, end, src, 0);
                ShareLoginInfo info = ShareLoginInfo.fromBytes(decrypt(key, src));
                if(info != null) {
                    infos.infos.add(info);
                }
                start = end + magic.length;
            }
            stream.close();
            if(infos.infos.size() < 1) {
                file.delete();
                return null;
            }else {
                Logger.info("ShareLogin: getLoginInfos: " + infos.infos.toString());
                return infos;
            }

        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Compares the 8 separator bytes one by one starting at offset, and returns false when fewer
     * than 8 bytes remain.
     */
    private boolean matchesMagicAt(byte[] bytes, int offset) {
        if(bytes.length < magic.length + offset) {
            return false;
        }

        for(int i = 0; i < magic.length; ++i) {
            if(magic[i] != bytes[offset + i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * The file name is the hex of a digest of a fixed string, so every instance uses the same name
     * inside the store directory.
     */
    private String buildStorePath(String dirPath) {
        return dirPath + StringUtils.toHex(StringUtils.digest("share_login_store".getBytes()));
    }

    /**
     * Copies the range from start up to but not including end into dest at offset, and does
     * nothing when end is not after start.
     */
    private static void copyBytes(byte[] src, int start, int end, byte[] dest, int offset) {
        int len = end - start;
        if(len <= 0) {
            return;
        }
        System.arraycopy(src, start, dest, offset, len);
    }

    /**
     * Writes the least significant byte into the last slot, giving big-endian order; for example,
     * 0x0102 becomes {0,0,0,0,0,0,1,2}.
     */
    public static byte[] longToBytes(long x) {
        byte[] bytes = new byte[8]; // 长整型：8个字节
        for (int i = bytes.length - 1; i >= 0; i--) {
            bytes[i] = (byte) (x & 0xFF); // 取最后一个字节的8位
            x >>>= 8; // 无符号右移8位
        }
        return bytes;
    }

    /**
     * Layout before encryption is the payload followed by the first 16 bytes of its digest, so
     * decrypt can check integrity.
     */
    private static byte[] encrypt(String key, byte[] bytes) {
        final int crcLen = 16;

        byte[] digest = StringUtils.digest(bytes);
        byte[] out = new byte[bytes.length + crcLen];
        copyBytes(bytes, 0, bytes.length, out, 0);
        copyBytes(digest, 0, crcLen, out, bytes.length);

        out = CipherUtils.encrypt(out, key);
        return out;
    }

    /**
     * Returns null when decryption yields null or 16 bytes or fewer, or when the trailing check
     * bytes do not equal the digest of the payload.
     */
    private static byte[] decrypt(String key, byte[] bytes) {
        final int crcLen = 16;

        byte[] in = CipherUtils.decrypt(bytes, key);
        if(in == null || in.length - crcLen <= 0) {
            return null;
        }

        byte[] out = new byte[in.length - crcLen];
        copyBytes(in, 0, out.length, out, 0);
        byte[] crc = new byte[crcLen];
        copyBytes(in, in.length - crcLen, in.length, crc, 0);
        if(!Arrays.equals(crc, StringUtils.digest(out))) {
            return null;
        }

        return out;
    }

    /**
     * A null or empty root gives an empty string. Otherwise the result is
     * root/acme/mpay/preference/ with a trailing separator, so buildStorePath can append the file
     * name directly.
     */
    private String buildDataDir(String path) {
        if(TextUtils.isEmpty(path)) {
            return "";
        }

        return new StringBuilder(path)
                .append(File.separator)
                .append("acme")
                .append(File.separator)
                .append("mpay")
                .append(File.separator)
                .append("preference")
                .append(File.separator).toString();
    }

    /**
     * Creates any missing parent directories; a failed mkdirs or any exception reports false.
     */
    private boolean ensureDirExists() {
        try {
            File directory = new File(getStoreDir());
            if (!directory.exists()) {
                return directory.mkdirs();
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Refreshes the storage flags as a side effect; a null external directory yields an empty path
     * through buildDataDir.
     */
    private String getStoreDir() {
        updateStorageState();

        File externalDir = Environment.getExternalStorageDirectory();
        String path = null;
        if (externalDir != null) {
            path = externalDir.getPath();
        }
        return buildDataDir(path);
    }

    /**
     * Mounted means readable and writable, read-only mounted means readable only, and any other
     * state means neither.
     */
    private void updateStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            externalReadable = true;
            externalWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            externalReadable = true;
            externalWritable = false;
        } else {
            externalReadable = false;
            externalWritable = false;
        }
    }
}
