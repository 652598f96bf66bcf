/*
 * Writes a bitmap to a file stream as JPEG or PNG. When a non-empty key has been set, it first
 * encrypts the compressed bytes with CipherUtils.
 */
package com.netease.mpay.storage.media;

import android.graphics.Bitmap;

import com.netease.mpay.widget.CipherUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapMediaWriter extends MediaWriter {
    private Bitmap bitmap;
    private byte[] key;

    public BitmapMediaWriter(ImageType type, Bitmap bmp) {
        super(type);
        bitmap = bmp;
    }

    private boolean compressTo(OutputStream outputStream) throws IOException {
        switch (type) {
            case IMAGE_JPEG:
                // JPEG is written at quality 70; PNG is lossless and ignores the quality value, so
                // its 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                break;
            case IMAGE_PNG:
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                break;
            default:
                return false;
        }
        outputStream.flush();
        // The stream is closed here, so on the unencrypted path the file stream passed to writeTo
        // ends up closed.
        outputStream.close();
        return true;
    }

    public BitmapMediaWriter setKey(byte[] key) {
        this.key = key;
        return this;
    }

    @Override
    boolean writeTo(FileOutputStream stream) throws IOException {
        if (key != null && key.length > 0) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (compressTo(bos)) {
                // The whole compressed image is held in memory before it is encrypted.
                byte[] encrypted = CipherUtils.encrypt(bos.toByteArray(), key);
                stream.write(encrypted);
                stream.close();
                return true;
            } else {
                return false;
            }
        } else {
            return compressTo(stream);
        }
    }
}
