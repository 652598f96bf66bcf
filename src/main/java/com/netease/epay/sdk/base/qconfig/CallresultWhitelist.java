/*
 * Answers whether a URL is exactly in a string list fetched from remote config. The list is built
 * lazily and held in a static field. A throwaway instance is passed to ConfigQuery, receives the
 * JSON through json(), and its config field is read as soon as queryCfg returns.
 */
package com.netease.epay.sdk.base.qconfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallresultWhitelist implements IConfigFromJson {

    private static List<String> whitelist;
    private JSONObject config;

    public static boolean isUrlInWhitelist(String url) {
        // A missing config or an empty array leaves whitelist null, so the query runs again on the
        // next call.
        if (whitelist == null) {
            CallresultWhitelist diamond = new CallresultWhitelist();
            ConfigQuery.getInstance().queryCfg(ConfigConstants.KEY_TRACK_CALLRESULT_WHITELIST, diamond);
            JSONObject config = diamond.config;
            if (config != null) {
                JSONArray array = config.optJSONArray(ConfigConstants.SUB_KEY_CALLRESULT_WHITELIST);
                if (array != null && array.length() > 0) {
                    whitelist = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        whitelist.add(array.optString(i));
                    }
                }
            }
        }
        // The match is exact string equality, and there is no match while the list is null.
        return whitelist != null ? whitelist.contains(url) : false;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        config = json;
        return this;
    }
}
