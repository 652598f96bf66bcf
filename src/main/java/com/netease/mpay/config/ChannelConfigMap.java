/*
 * Keeps one PairListItem per channel key and exposes just the entry for the current key, taken
 * from the locale tag of GlobalState.serverConfig. Saving writes each entry as Base64 text under
 * its own map key, and loading turns every entry of the incoming map back into a PairListItem.
 */
package com.netease.mpay.config;

import android.text.TextUtils;

import com.netease.mpay.GlobalState;

import java.util.HashMap;

public class ChannelConfigMap extends ConfigBase {

    public HashMap<String, PairListItem> channels = new HashMap<String, PairListItem>();

    /**
     * Falls back to "NoSet" when there is no server config or its locale tag is empty, so reads
     * and writes still agree on one key.
     */
    public static String currentChannelKey() {
        if (GlobalState.serverConfig == null) {
            return "NoSet";
        }
        String configChannelForRead = GlobalState.serverConfig.getLocaleTag();
        return TextUtils.isEmpty(configChannelForRead) ? "NoSet" : configChannelForRead;
    }

    public PairListItem getChannelConfig() {
        return channels != null ? channels.get(ChannelConfigMap.currentChannelKey()) : null;
    }

    public void setChannelConfig(PairListItem configForWrite) {
        if (configForWrite != null) {
            channels.put(ChannelConfigMap.currentChannelKey(), configForWrite);
        }
    }

    @Override
    void saveFields(HashMap<String, String> map) {
        putObjectMap(map, channels, EncodingMode.MODE_HEX);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        // Every key in the map is taken as a channel key; values that fail to parse are left out
        // of the new map.
        channels = loadObjectMap(map, EncodingMode.MODE_HEX, new ConfigLoader(){

            @Override
            public ConfigBase newInstance(LoadContext loadContext) {
                return new PairListItem();
            }
        }, context);

    }
}
