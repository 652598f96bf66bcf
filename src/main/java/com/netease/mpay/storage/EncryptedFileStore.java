/*
 * Wraps content in a padded, checksummed layout before CipherUtils encryption and checks that
 * layout on the way back. decrypt returns null when decryption, the length check or the checksum
 * fails. The class also reports whether the device uses legacy external storage.
 */
package com.netease.mpay.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.netease.mpay.data.DataCodec;
import com.netease.mpay.widget.CipherUtils;
import com.netease.mpay.widget.StringUtils;

import java.util.Arrays;

public class EncryptedFileStore extends NamedContext {
    public EncryptedFileStore(Context context, String name) {
        super(context, name);
    }

    /**
     * 是否使用旧版（非分区）存储
     */
    public static boolean isLegacyStorage() {
        // Before Android Q every device uses the legacy layout; on Q and later the platform
        // reports it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return true;

        return Environment.isExternalStorageLegacy();
    }

    /**
     * 是否 Q 或以上
     */
    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // 布局：15 字节随机 | 前 1/3 内容 | 17 字节随机 | 其余内容 | 16 字节随机 | 16 字节校验
    protected byte[] encrypt(byte[] content, String key) {
        byte[] checksum = StringUtils.digest(content);
        // Example with 30 content bytes: midpoint is 10 and the buffer is 94 bytes. Random bytes
        // sit at 0–14, content 0–9 at 15–24, random at 25–41, content 10–29 at 42–61, random at
        // 62–77, and the checksum at 78–93.
        byte[] encrypted = new byte[content.length + 15 + 16 + 17 + 16];
        byte[] some15Bytes = StringUtils.randomBytes(15);
        byte[] some16Bytes = StringUtils.randomBytes(16);
        byte[] some17Bytes = StringUtils.randomBytes(17);
        int midpoint = content.length / 3;
        DataCodec.copy(some15Bytes, 0, 15, encrypted, 0);
        DataCodec.copy(content, 0, midpoint, encrypted, 15);
        DataCodec.copy(some17Bytes, 0, 17, encrypted, 15 + midpoint);
        DataCodec.copy(content, midpoint, content.length, encrypted, 15 + midpoint + 17);
        DataCodec.copy(some16Bytes, 0, 16, encrypted, 15 + content.length + 17);
        // Only the first 16 bytes of the digest are stored.
        DataCodec.copy(checksum, 0, 16, encrypted, 15 + content.length + 17 + 16);
        return CipherUtils.encrypt(encrypted, key);
    }

    protected byte[] decrypt(byte[] encrypted, String key) {
        byte[] decrypted = CipherUtils.decrypt(encrypted, key);
        if (decrypted == null)
            return null;

        int contentLen = decrypted.length - 15 - 17 - 16 - 16;
        // An empty payload encrypts to 64 bytes and so also comes back as null here.
        if (contentLen <= 0)
            return null;

        int midpoint = contentLen / 3;

        byte[] content = new byte[contentLen];
        DataCodec.copy(decrypted, 15, 15 + midpoint, content, 0);
        DataCodec.copy(decrypted, 15 + midpoint + 17, decrypted.length - 16 - 16, content, midpoint);

        byte[] content2Checksum = new byte[16];
        DataCodec.copy(decrypted, decrypted.length - 16, decrypted.length, content2Checksum, 0);

        byte[] checksum = StringUtils.digest(content);
        // Arrays.equals also compares lengths, so this passes only when digest yields exactly the
        // 16 bytes that encrypt stored.
        if (!Arrays.equals(content2Checksum, checksum))
            return null;

        return content;
    }
}
