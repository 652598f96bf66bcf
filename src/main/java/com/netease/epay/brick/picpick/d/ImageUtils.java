/*
 * Builds per-size cache keys and decodes bitmaps from files at reduced sample sizes; decodeBitmap
 * reads only the bounds first and then decodes once at the chosen sample.
 */
package com.netease.epay.brick.picpick.d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    public static String getCacheKey(String path, int size) {
        // "a.jpg@200" and "a.jpg@400" differ, so one file at two sizes gives two keys.
        return path + "@" + size;
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the image at least width by
     * height; null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A 4000x3000 file for 900x700: halving gives 2000x1500, then 1000x750, both still large
        // enough, but 500x375 is not, so sample stops at 4; a non-positive width or height keeps
        // 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
