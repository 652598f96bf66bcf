/*
 * Fetches a Base64-encoded JSON document through TimeSync with 3000 ms connect and read timeouts,
 * reads the string array under "mainland", and returns one entry picked at random. It returns null
 * when the list is empty or when a JSONException or ResourceException occurs. The nested
 * AnycastCache stores one string, Base64-encoded, in private SharedPreferences and decodes it on
 * load; no shown code calls it from the request path.
 */
package com.netease.mpay.widget.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.Base64Codec;
import com.netease.mpay.widget.StringUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnycastResolver {

    // Fetches a Base64-encoded JSON address list and picks one entry at random.
    protected String requestRandomIp(String url) {
        String result = null;
        try {
            TimeSync.FetchResult fetched = TimeSync.getInstance().execute(
                    new WebRequest(0, url, null, null)
                            .setConnectTimeout(3000)
                            .setReadTimeout(3000)
            );
            IpListJsonParser ipListJson = new IpListJsonParser(new String(fetched.content));
            if (ipListJson.ips != null && ipListJson.ips.size() > 0) {
                // The size check above is required because nextInt(0) throws; with 3 entries the
                // index is 0, 1 or 2 with equal chance.
                result = ipListJson.ips.get(new Random().nextInt(ipListJson.ips.size()));
            }

        } catch (JSONException | ResourceException e) {
            Logger.logException(e);
        }
        return result;
    }

    private class IpListJsonParser {
        ArrayList<String> ips;

        /**
         * getJSONArray throws JSONException when "mainland" is missing or is not an array, and
         * getString converts each element to text.
         */
        IpListJsonParser(String content) throws JSONException {
            String jsonString = new String(Base64Codec.decode(content, 0));
            JSONObject root = new JSONObject(jsonString);
            JSONArray ipListJson = root.getJSONArray("mainland");
            ips = new ArrayList<>();
            for (int i = 0; i < ipListJson.length(); ++i) {
                ips.add(ipListJson.getString(i));
            }
        }
    }

    static class AnycastCache {
        private static final String prefsName = StringUtils.decode("anycast.cache");
        private static final String cacheKey = StringUtils.decode("anycast.cache.key");

        static String loadCache(Context context) {
            String cache = null;
            // The empty-string default makes a missing key return null instead of decoding
            // nothing.
            String encode = getPrefs(context).getString(cacheKey, "");
            if (!TextUtils.isEmpty(encode)) {
                cache = new String(Base64Codec.decode(encode, 0));
            }
            return cache;
        }

        static void saveCache(Context context, String cache) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            // getBytes uses the platform default charset, and apply writes to disk asynchronously.
            editor.putString(cacheKey, Base64Codec.encode(cache.getBytes(), 0));
            editor.apply();
        }

        private static SharedPreferences getPrefs(Context context) {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }
}
