/*
 * Stores a map from domain to address text in private SharedPreferences. `load` reads one Base64
 * string, splits it on ";" into units and each unit on ":" into key and addresses, and returns a
 * fresh cache. `save` walks the same map, joins it back into the same form, encodes it and writes
 * it under the same key. Entries are held as `DnsCacheEntry` objects, but only their `addresses`
 * text is written.
 */
package com.netease.mcount.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.netease.mcount.util.Base64Util;
import com.netease.mcount.util.CommonUtils;

class DnsCache {
    /**
     * The preference file name and key are passed through `encodeUrlSafe`, so the stored names are
     * encoded forms rather than the plain strings.
     */
    private static final String PREFS_NAME = NetUtil2.encodeUrlSafe("mcount.dns.cache");
    private static final String PREFS_KEY = NetUtil2.encodeUrlSafe("mcount.dns.cache.key");

    protected HashMap<String, DnsCacheEntry> entries;

    protected DnsCache() {
        entries = new HashMap<>();
    }

    protected static DnsCache load(Context context) {
        String encodedData = getPrefs(context).getString(PREFS_KEY, "");
        DnsCache dnsCache = new DnsCache();
        if (!TextUtils.isEmpty(encodedData)) {
            try {
                String[] unitArray = new String(Base64Util.decode(encodedData, 0)).split(";");
                for (String unit : unitArray) {
                    String[] entryArray = unit.trim().split(":");
                    if (entryArray.length > 1) {
                        DnsCacheEntry entry = new DnsCacheEntry(entryArray[1].trim());
                        dnsCache.entries.put(entryArray[0].trim(), entry);
                    }
                }
            } catch (Exception e) {
                CommonUtils.log(e);
            }
        }
        return dnsCache;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected void save(Context context) {
        try {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, DnsCacheEntry> entry : entries.entrySet()) {
                String key = entry.getKey();
                DnsCacheEntry value = entry.getValue();
                // Entries with an empty key, a null value or empty addresses are left out of the
                // stored string.
                if (!TextUtils.isEmpty(key) && null != value && !TextUtils.isEmpty(value.addresses)) {
                    if (builder.length() > 0) {
                        builder.append(";");
                    }
                    builder.append(key);
                    builder.append(":");
                    builder.append(value.addresses);
                }
            }
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(PREFS_KEY, Base64Util.encode(builder.toString().getBytes(), 0));
            // `apply` writes in the background; `commit` writes synchronously and is used on API
            // levels below 9.
            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
            CommonUtils.log(e);
        }
    }
}
