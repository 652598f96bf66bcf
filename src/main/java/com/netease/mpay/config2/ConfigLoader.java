/*
 * Reads and writes the common server config in its own login-preference store, server_config, as
 * one hex string under the key config. save serializes the config with toBytes, encrypts it with
 * the store's cipherData and hex-encodes it. load hands that stored string to config.ConfigLoader,
 * which builds a ConfigCache, so both paths must keep the same format.
 */
package com.netease.mpay.config2;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.storage.LoginPreferenceStore;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.StringUtils;

/**
 * The common server config kept on the device (encrypted in the login preferences); ConfirmInfoTask
 * saves each fetched one.
 */
public class ConfigLoader {
    private static final String STORE_NAME = "server_config";
    private static final String KEY = "config";

    private final Store store;

    public ConfigLoader(Context context) {
        store = new Store(context);
    }

    /** The stored config as read by the screens. */
    public static class ConfigCache extends ServerConfig {
    }

    private static class Store extends LoginPreferenceStore {
        Store(Context context) {
            super(context, STORE_NAME);
        }

        Context context() {
            return context;
        }

        String value(String key) {
            return getString2(key);
        }

        void put(final String key, final byte[] bytes) {
            applyEdit(new PrefsStore.EditAction() {
                @Override
                public void edit2(SharedPreferences.Editor editor) {
                    editor.putString(key, StringUtils.toHex(cipherData(bytes)));
                }
            });
        }
    }

    /** The stored config, or null when none was saved. */
    public ConfigCache load() {
        // The anonymous loader supplies fresh ConfigCache instances, so the result comes back
        // typed for the screens; the context and store name passed in are this store's own.
        return new com.netease.mpay.config.ConfigLoader<ConfigCache>() {
            @Override
            public ConfigCache newInstance(LoadContext loadContext) {
                return new ConfigCache();
            }
        }.loadFromPreference(store.context(), STORE_NAME, store.value(KEY), new com.netease.mpay.config.ConfigLoader.LoadContext(store.context(), STORE_NAME), true);
    }

    public void save(final ServerConfig config) {
        store.put(KEY, config.toBytes());
    }
}
