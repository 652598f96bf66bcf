package com.netease.mpay.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Images for screens: a drawable decoded at about the size it is shown, so a large picture does not
 * take the memory of its full size.
 */
public class ReportFormatter {
    /**
     * Decodes the drawable sampled down to no less than width x height; fill scales the result to
     * exactly that size.
     */
    public static Bitmap decodeBitmap(Resources resources, int resId, int width, int height, boolean fill) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        return fill && bitmap != null && width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
    }
}
