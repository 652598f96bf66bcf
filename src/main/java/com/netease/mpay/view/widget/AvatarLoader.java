/*
 * Keeps one lazily created loader for the process. getInstance is synchronized, so two racing
 * first calls still create only one, and the private constructor prevents any other instance.
 */
package com.netease.mpay.view.widget;

import android.content.Context;

import com.netease.mpay.data.image.ImageLoader;

/**
 * The process-wide image loader the login screens fetch avatars with.
 */
public class AvatarLoader extends ImageLoader {
    private static AvatarLoader instance;

    private AvatarLoader() {
    }

    public static synchronized AvatarLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AvatarLoader();
        }
        return instance;
    }
}
