/*
 * Persists a DeviceInfo in this store's shared preferences under the key urs_dev. Saving
 * serializes it, passes the bytes through cipherData and writes them as hex in one edit with a
 * version of 1. Loading hands that stored string, or an empty string when absent, to
 * ConfigLoader.loadFromPreference with a LoadContext built for this store.
 */
package com.netease.mpay.config2;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.config.ConfigLoader;
import com.netease.mpay.data.config.DeviceInfo;
import com.netease.mpay.storage.LoginPreferenceStore;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.StringUtils;

public class DeviceInfoStore extends LoginPreferenceStore {
    protected DeviceInfoStore(Context context, String namedContext) {
        super(context, namedContext);
    }

    public DeviceInfo getDeviceInfo() {
        return new ConfigLoader<DeviceInfo>() {
            @Override
            public DeviceInfo newInstance(LoadContext loadContext) {
                return createDeviceInfo(loadContext);
            }

            public DeviceInfo createDeviceInfo(LoadContext loadContext) {
                // A fresh DeviceInfo is handed to the loader only when it supplies a LoadContext;
                // with a null context the loader receives null instead.
                return loadContext != null ? new DeviceInfo() : null;
            }
        }.loadFromPreference(context, storeName, getString2("urs_dev"),
                new ConfigLoader.LoadContext(context, storeName), true);
    }

    public void saveDeviceInfo(final DeviceInfo deviceInfo) {
        Logger.log("saveDeviceInfo", deviceInfo);

        applyEdit(new PrefsStore.EditAction() {
            @Override
            public void edit2(SharedPreferences.Editor editor) {
                // The version and the data are put in the same editor, so applyEdit writes both
                // together.
                editor.putInt("version", 1);
                editor.putString("urs_dev", StringUtils.toHex(cipherData(deviceInfo.toBytes())));
            }
        });
    }
}
