package com.netease.mpay.widget.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.Base64Codec;
import com.netease.mpay.widget.StringUtils;

import java.util.HashMap;
import java.util.Map;

/*
* Dns缓存
*/
public class DnsCache {
    /**
     * Keyed by the domain text; records rebuilt by load start with valid and pinned set to false.
     */
    protected HashMap<String, DnsRecord> records = new HashMap<String, DnsRecord>();
    private static final String PREFS_NAME = StringUtils.deobfuscate("dns.cache");
    private static final String PREFS_KEY = StringUtils.deobfuscate("dns.cache.key");

    protected DnsCache() {

    }

    /*
    * 从SharedPreferences中读取Base64编码的缓存数据，格式为 key:address;key:address
    *
    */
    protected static DnsCache load(Context context) {
        // A missing key yields the empty default, which skips decoding and returns an empty cache.
        String s = getPrefs(context).getString(PREFS_KEY, "");

        DnsCache cache = new DnsCache();
        if (!TextUtils.isEmpty(s)) {
            try {
                String[] pairs = new String(Base64Codec.decode(s, 0)).split(";");
                for (String pair : pairs) {
                    String[] e = pair.trim().split(":");
                    if (e.length > 1) {
                        cache.records.put(e[0].trim(), new DnsRecord(e[1].trim()));
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // Any decode or parse failure is logged, and pairs parsed before it stay in the
                // returned cache.
                Logger.logError(e);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return cache;
    }

    private static SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs;
    }

    /*
    * 将DNS缓存以Base64编码持久化至SharedPreferences；
    *
    */
    protected void save(Context context) {
        try {
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, DnsRecord> e : records.entrySet()) {
                String domain = e.getKey();
                DnsRecord record = e.getValue();
                // Entries with an empty domain, a null record or an empty address are left out, so
                // they are gone after the next load.
                if (!TextUtils.isEmpty(domain) && null != record && !TextUtils.isEmpty(record.address)) {
                    if (buf.length() > 0) {
                        buf.append(";");
                    }
                    buf.append(domain).append(":").append(record.address);
                }
            }
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(PREFS_KEY, Base64Codec.encode(buf.toString().getBytes(), 0));
            // From API 9 on, apply writes in the background; earlier versions fall back to commit,
            // which blocks until written.
            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (NullPointerException e) {
            Logger.logError(e);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
