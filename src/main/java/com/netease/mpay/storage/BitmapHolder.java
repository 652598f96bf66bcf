/*
 * Pairs a Bitmap with a string key in two package-private fields.
 */
package com.netease.mpay.storage;

import android.graphics.Bitmap;

public class BitmapHolder {

    Bitmap bitmap;
    String key;

    public BitmapHolder(Bitmap bitmap, String key) {
        this.bitmap = bitmap;
        this.key = key;

    }
}
