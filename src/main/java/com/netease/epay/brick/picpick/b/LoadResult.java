/*
 * An immutable pair of the requested ImageItem and its decoded bitmap, carried in message 102 to
 * ImageLoader.onImageLoaded.
 */
package com.netease.epay.brick.picpick.b;

import android.graphics.Bitmap;

import com.netease.epay.brick.picpick.ImageItem;

/**
 * 一次图片加载的结果，bitmap在解码失败时为null
 */
public class LoadResult {
    public final ImageItem item;
    public final Bitmap bitmap;

    public LoadResult(ImageItem item, Bitmap bitmap) {
        this.item = item;
        this.bitmap = bitmap;
    }
}
