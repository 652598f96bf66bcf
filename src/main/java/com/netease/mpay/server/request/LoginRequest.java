/*
 * Fetches a game's login settings and turns the JSON reply into a LoginResponse. buildParams
 * always sends the game id and adds the session id only when one is known. parseResult requires
 * settings_version and treats every other key as optional. The nested realname_rule and
 * login_button objects, and the account_names array, are read only when present.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the game's login settings (the settings reply).
 */
public class LoginRequest extends ApiRequest<LoginResponse> {
    String gameId;
    /**
     * May be null; buildParams then leaves session_id out of the request.
     */
    String sessionId;

    public LoginRequest(String gameId, String sessionId) {
        super(0, "/api/settings");
        this.gameId = gameId;
        this.sessionId = sessionId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("game_id", gameId));
        // A null session id drops the key entirely rather than sending an empty value.
        if (sessionId != null) {
            params.add(new StringParam("session_id", sessionId));
        }
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        LoginResponse r = new LoginResponse();
        // Read with getLong, so a reply without settings_version throws JSONException and the
        // whole parse fails.
        r.settingsVersion = json.getLong("settings_version");
        // optLong gives 0 when config_version is missing, while expires_in below falls back to
        // 600.
        r.serverConfigVersion = json.optLong("config_version");
        r.expiresIn = json.optLong("expires_in", 600);
        // optString without a fallback gives an empty string when the key is missing.
        r.gameName = json.optString("game_name");
        r.loginMode = json.optInt("login_mode");
        r.logoutOnSwitch = json.optBoolean("logout_on_switch");
        r.hideOtherChannels = json.optBoolean("hide_other_channels");
        r.checkEnabled = json.optBoolean("check_enabled");
        r.monitorEnabled = json.optBoolean("monitor_enabled");
        r.monitorParams = json.optString("monitor_params");
        r.syncRelatedAccounts = json.optBoolean("sync_related_accounts");
        r.ngPushEnabled = json.optBoolean("ng_push_enabled");
        // The null fallback leaves forumUrl null when forum_url is missing, so a missing link is
        // told apart from an empty one.
        r.forumUrl = json.optString("forum_url", null);
        JSONObject rule = optJsonObject(json, "realname_rule");
        // Without realname_rule, the three realname fields keep whatever a new LoginResponse
        // holds.
        if (rule != null) {
            r.realnameRuleEnabled = rule.optBoolean("enabled");
            r.realnameRuleTimeout = rule.optLong("timeout");
            r.realnameRuleExpiry = rule.optLong("expiry");
        }
        // the game's button on the login screens
        JSONObject button = optJsonObject(json, "login_button");
        if (button != null) {
            r.buttonTitle = button.optString("title", null);
            r.buttonSubtitle = button.optString("subtitle", null);
            r.buttonImageUrl = button.optString("image_url", null);
            r.buttonLinkUrl = button.optString("link_url", null);
        }
        JSONArray names = optJsonArray(json, "account_names");
        // A null array makes the loop run zero times; names are appended to accountNames in reply
        // order.
        for (int i = 0; names != null && i < names.length(); i++) {
            r.accountNames.add(names.getString(i));
        }
        return r;
    }
}
