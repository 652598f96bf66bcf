/*
 * A Glide BitmapTransformation that rounds corners by delegating to
 * TransformationUtils.roundedCorners. equals, hashCode and the disk cache key are all built from
 * radius and cornerType. Because of this, Glide's memory and disk caches treat two instances with
 * the same values as the same transformation.
 */
package com.netease.plus.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：按给定半径（像素）裁出圆角
 */
public class CornerTransform extends BitmapTransformation {

    /**
     * ALL is the only value; the type enters only equality and the cache key.
     */
    public enum CornerType {
        ALL
    }

    private final float radius;
    private final CornerType cornerType;

    public CornerTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The radius is truncated to an int with a minimum of 1, because roundedCorners rejects a
        // non-positive radius; for example, 0.5f gives 1 and 12.7f gives 12.
        return TransformationUtils.roundedCorners(pool, toTransform, Math.max(1, (int) radius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key includes the float text, for example "CornerTransform12.0ALL", so 12.0f and
        // 12.3f get separate cache entries even though both round to 12 pixels.
        messageDigest.update(("CornerTransform" + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius
                && ((CornerTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Uses the same string as the key, so equal transforms always hash equally.
        return ("CornerTransform" + radius + cornerType).hashCode();
    }
}
