/*
 * Builds the GET for the game's login channel list and turns the reply into an AccountConfig.
 * Parameters come only from the constructor fields. The reply's channels array is read in order:
 * each entry becomes a ChannelInfo appended to items and orderedIds, and an entry with a config
 * object also yields a ChannelDetail stored under its channel id. A missing channels array or an
 * entry without an integer id throws JSONException, which ApiRequest turns into a -1
 * ServerException.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.config.PairListItem;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.ChannelDetail;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the login channels (account config) for the game, the device's region and the stored
 * channel config.
 */
public class AccountConfigRequest extends ApiRequest<AccountConfig> {
    String gameId;
    String sessionId;
    boolean chineseRegion;
    PairListItem channelConfig;

    public AccountConfigRequest(String gameId, String sessionId, boolean chineseRegion, PairListItem channelConfig) {
        super(0, "/api/login/channels");
        this.gameId = gameId;
        this.sessionId = sessionId;
        this.chineseRegion = chineseRegion;
        this.channelConfig = channelConfig;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("game_id", gameId));
        // A null session leaves out session_id entirely; an empty string is still sent.
        if (sessionId != null) {
            params.add(new StringParam("session_id", sessionId));
        }
        // Only two region values exist: true sends "cn", false sends "intl".
        params.add(new StringParam("region", chineseRegion ? "cn" : "intl"));
        // The channel config is sent by name only, and skipped when either the item or its name is
        // null.
        if (channelConfig != null && channelConfig.name != null) {
            params.add(new StringParam("channel_config", channelConfig.name));
        }
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        AccountConfig config = new AccountConfig();
        // the reply's lifetime is in seconds; none means the config does not expire
        long expiresIn = json.optLong("expires_in", -1);
        // Example: expires_in 3600 gives now plus 3,600,000 ms; any negative value also gives -1,
        // and 0 gives the current time.
        config.timestamp = expiresIn < 0 ? -1 : System.currentTimeMillis() + expiresIn * 1000;
        config.loginEnabled = json.optBoolean("login_enabled");
        config.switchable = json.optBoolean("switchable");
        JSONArray channels = json.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            ChannelInfo info = new ChannelInfo(c.getInt("id"));
            // Defaults differ by field: available here and enabled, android_enabled and switchable
            // below default to true when absent, while the other flags default to false.
            info.available = c.optBoolean("available", true);
            info.pinned = c.optBoolean("pinned");
            info.loginCode = optString(c, "login_code");
            info.loginUrl = optString(c, "login_url");
            config.items.add(info);
            // orderedIds keeps the reply's order of ids alongside items.
            config.orderedIds.add(info.id);
            JSONObject d = c.optJSONObject("config");
            if (d != null) {
                ChannelDetail detail = new ChannelDetail(info.id);
                detail.enabled = d.optBoolean("enabled", true);
                detail.loginEnabled = d.optBoolean("login_enabled");
                detail.androidEnabled = d.optBoolean("android_enabled", true);
                detail.permissionRequired = d.optBoolean("permission_required");
                detail.thirdPartyMode = d.optBoolean("third_party_mode");
                detail.showGuestAvatar = d.optBoolean("show_guest_avatar");
                detail.switchable = d.optBoolean("switchable", true);
                detail.allowBound = d.optBoolean("allow_bound");
                detail.loginUrl = optString(d, "login_url");
                detail.redirectUrl = optString(d, "redirect_url");
                detail.hintConfig = d.optJSONObject("hint");
                // hintEnabled is derived rather than read: it is true exactly when a hint object
                // is present.
                detail.hintEnabled = detail.hintConfig != null;
                String pairs = optString(d, "channel_config");
                // Only the pair list's name is filled in; a missing or null channel_config leaves
                // pairList unset.
                if (pairs != null) {
                    detail.pairList = new PairListItem();
                    detail.pairList.name = pairs;
                }
                config.configs.put(info.id, detail);
            }
        }
        return config;
    }
}
