package com.netease.epay.brick.picpick.b;

import android.graphics.Bitmap;

import com.netease.epay.brick.picpick.ImageItem2;

/**
 * 一次图片加载的结果，bitmap在解码失败时为null
 */
public class LoadResult {
    public final ImageItem2 item;
    public final Bitmap bitmap;

    public LoadResult(ImageItem2 item, Bitmap bitmap) {
        this.item = item;
        this.bitmap = bitmap;
    }
}
