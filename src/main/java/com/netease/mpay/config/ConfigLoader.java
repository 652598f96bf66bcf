/*
 * Turns bytes back into config objects: parse deserializes a DataCodec String-to-String map,
 * builds an object through the subclass's newInstance and fills it with loadFields, and
 * loadFromPreference feeds parse with bytes read from a preference file. LoadContext carries the
 * Android context and a name through both steps.
 */
package com.netease.mpay.config;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.data.DataCodec;
import com.netease.mpay.widget.StringUtils;

import java.util.HashMap;

public abstract class ConfigLoader<T extends ConfigBase> {

    public T parse(byte[] rawBytes, LoadContext context, boolean itemOnly) {
        try {
            HashMap<String, String> map = null;
            if (rawBytes != null && rawBytes.length > 0) {
                // A ClassCastException here means the stored bytes held something other than a
                // String-to-String map.
                map = DataCodec.castMap((HashMap) DataCodec.deserialize(rawBytes), String.class, String.class);
            }
            // An empty map is handled the same way as unreadable data.
            if (map != null && map.size() > 0) {
                T obj = newInstance(context);
                obj.loadFields(map, context);
                return obj;
            }
        } catch (ClassCastException e) {
            Logger.logException(e);
        } catch (NullPointerException e) {
            Logger.logException(e);
        }
        // on failure: null when itemOnly is set, otherwise a fresh instance
        if (itemOnly) {
            return null;
        }
        return newInstance(context);
    }

    /**
     * The key is converted with StringUtils before the lookup; with itemOnly false a missing or
     * bad entry still yields a new instance.
     */
    public T loadFromPreference(Context androidContext, String fileName, String key, LoadContext context, boolean itemOnly) {
        byte[] bytes = DataCodec.readPreference(StringUtils.stringToBytes(key), androidContext, fileName);
        T obj = parse(bytes, context, itemOnly);
        Logger.log("load from preference", obj);
        return obj;
    }

    public static class LoadContext {
        public Context context;
        public String name;

        public LoadContext(Context androidContext, String name) {
            this.context = androidContext;
            this.name = name;
        }
    }

    public abstract T newInstance(LoadContext loadContext);
}
