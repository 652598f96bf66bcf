/*
 * Keeps decoded bitmaps in one process-wide LruCache keyed by string, weighed by their byte size
 * so the total stays under a 15 MB budget. getInstance creates the single cache lazily; get and
 * put go straight to the LruCache, and put first refuses any bitmap larger than the whole budget
 * so one huge image cannot push out everything else.
 */
package com.netease.epay.brick.picpick;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 使用lrucache缓存的bitmap内存缓存
 */
public class BitmapCache2 {

    /**
     * Holds at most maxSize units; sizeOf below makes each unit one byte.
     */
    final LruCache<String, Bitmap> cache;
    private static BitmapCache2 instance;

    private BitmapCache2(int maxSize) {
        // LruCache rejects a max size of zero or less, so zero is raised to one.
        if (maxSize == 0) {
            maxSize = 1;
        }
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, @Nullable Bitmap value) {
                if (value == null) {
                    // A null value falls back to LruCache's default weight, which counts each
                    // entry as one.
                    return super.sizeOf(key, value);
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    try {
                        return value.getAllocationByteCount();
                    } catch (NullPointerException npe) {
                        // fall back to the older size calculations below
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    return value.getByteCount();
                }
                // Oldest path: bytes per row times the number of rows.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static BitmapCache2 getInstance() {
        if (instance == null) {
            synchronized (BitmapCache2.class) {
                if (instance == null) {
                    // 15 × 1024 × 1024 = 15,728,640 bytes; a 1000×1000 bitmap at four bytes per
                    // pixel weighs 4,000,000, so three fit and a fourth evicts the least recently
                    // used.
                    instance = new BitmapCache2(15 * 1024 * 1024);
                }
            }
        }
        return instance;
    }

    @Nullable
    public Bitmap get(@NonNull String key) {
        return cache.get(key);
    }

    public void put(@NonNull String key, @NonNull Bitmap value) {
        if (key == null || value == null)
            return;

        int size = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                value.getAllocationByteCount() :
                value.getByteCount();

        // A bitmap bigger than the whole budget is not stored, and any older entry under the same
        // key is removed so get no longer returns it.
        if (size > getMaxSize()) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    int getMaxSize() {
        return cache.maxSize();
    }

    public void evictAll() {
        cache.evictAll();
    }

}
