/*
 * Holds decoded bitmaps in one process-wide LRU cache, created lazily and bounded by total bytes.
 * sizeOf reports each bitmap's byte size, so once the combined size passes 20971520 bytes, the
 * least recently used entries are evicted.
 */
package com.netease.epay.sdk.base.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapMemoryCache {

    private static BitmapMemoryCache instance;

    final LruCache<String, Bitmap> cache;

    private BitmapMemoryCache(int maxSize) {
        // A size of 0 is raised to 1 because LruCache rejects a non-positive maximum.
        cache = new LruCache<String, Bitmap>(maxSize == 0 ? 1 : maxSize) {
            protected int bitmapSize(String url, Bitmap value) {
                if(value != null){
                    int bitmapSize;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        bitmapSize = value.getAllocationByteCount();
                    } else {
                        bitmapSize = value.getByteCount();
                    }
                    return bitmapSize;
                }else{
                    return super.sizeOf(url, null);
                }
            }

            @Override
            protected int sizeOf(String key, Bitmap Bitmap) {
                return bitmapSize(key, Bitmap);
            }
        };
    }

    public static BitmapMemoryCache getInstance() {
        if (instance == null) {
            synchronized (BitmapMemoryCache.class) {
                if (instance == null) {
                    instance = new BitmapMemoryCache(20971520);//20M
                }
            }
        }
        return instance;
    }

    @Nullable
    public Bitmap getBitmap(@NonNull String key) {
        return cache.get(key);
    }

    /**
     * A bitmap larger than the whole cache is not stored, and any older entry under the same key
     * is removed so getBitmap cannot return a stale image for it; null arguments throw.
     */
    void putBitmap(@NonNull String key, @NonNull Bitmap bitmap) {
        if (key == null || bitmap == null) {
            throw new NullPointerException("key == null || bitmap == null");
        }
        int bitmapSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmapSize = bitmap.getAllocationByteCount();
        } else {
            bitmapSize = bitmap.getByteCount();
        }
        if(bitmapSize > getMaxSize()){
            cache.remove(key);
        }else{
            cache.put(key, bitmap);
        }
    }

    int getMaxSize() {
        return cache.maxSize();
    }

}
