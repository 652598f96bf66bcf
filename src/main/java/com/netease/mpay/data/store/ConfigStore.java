/*
 * Specializes the generic ExtMediaStore for PayConfig. It fixes the store name to "mpay" for the
 * given game and makes the inherited media query public.
 */
package com.netease.mpay.data.store;

import android.content.Context;

import com.netease.mpay.config.PayConfig;
import com.netease.mpay.storage.ExtMediaStore;
import com.netease.mpay.storage.media.MediaStoreHelper;

/**
 * The game's device session kept in an image of the shared pictures, so it outlives the app; the
 * image may be asked for write access before the SDK changes it.
 */
public class ConfigStore extends ExtMediaStore<PayConfig> {

    public ConfigStore(Context context, String gameId, long noOlderThan) {
        super(context, gameId, "mpay", noOlderThan);
    }

    @Override
    protected PayConfig createStore() {
        // Gives the base store a new, empty PayConfig on every call.
        return new PayConfig();
    }

    /** The store's image (named, or the newest since the install when name is null), or null. */
    public MediaStoreHelper.ImageRef queryImage(String name) {
        // Public wrapper that only forwards to queryMedia.
        return queryMedia(name);
    }
}
