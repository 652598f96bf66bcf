/*
 * Gathers the anti-addiction module's state in one mutable object. The game and the manager fill
 * it through setters, and the module reads it field by field. Account data, limits and prompt
 * texts are stored as given. setEntry keeps a name-to-status table that isClosed reads and that
 * also drives the float switch. setExtraInfo can fill the server, role and game type from JSON.
 * System properties can replace the service address and signing key at run time.
 */
package com.netease.mpay.anti_addiction;

import android.text.TextUtils;

import com.netease.mpay.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The module's own settings: where the service is, who plays, and which prompts are on.
 */
public class AasConfig {
    // The service and its signing key; the System properties point them elsewhere (the stand-in
    // in tests).
    static final String BASE_URL = "https://aas.payservice.example";
    static final String SIGN_KEY = "payservice-aas-client";

    // entry names for setEntry; status "close" turns the module off, "open" shows the float
    static final String ENTRY_AAS = "aas";
    static final String ENTRY_FLOAT = "float";

    /**
     * Starts true; nothing in this class changes it, unlike isClosed, which reads the entries
     * table.
     */
    public boolean enabled = true;

    public String udid;
    public String aid;
    public String account;
    public String gameId;
    public String loginChannel;
    public String onlineSn;
    public String serverId;
    public String roleId;
    public int gameType;
    public String extraInfo;

    // the login SDK's account (setAccountInfo on the manager)
    public String mpayUid;
    public String mpayToken;
    public int accountType;
    public int loginType;

    public int dayLimit;
    public int monthlyQuota;
    public String scene;
    public String dayDataStart;
    public String dayDataEnd;
    public boolean individualDau;

    public boolean countdownEnabled;
    public String countdownMsg;
    public String countdownDetail;
    public String restrictedTip;
    public String guideRealnameMsg;
    public String forceRealnameMsg;

    public boolean floatEnabled;
    public int floatLeft;
    public int floatTop;
    public int floatRight;
    public int floatBottom;

    private final HashMap<String, String> entries = new HashMap<>();

    public String getBaseUrl() {
        // The mpay.aas.url property wins when it is set; otherwise the built-in address is used.
        // The property is read on every call, so a property set later takes effect on the next
        // call.
        return System.getProperty("mpay.aas.url", BASE_URL);
    }

    public String getSignKey() {
        // Same lookup as getBaseUrl, under the mpay.aas.sign_key property.
        return System.getProperty("mpay.aas.sign_key", SIGN_KEY);
    }

    public void setAccountInfo(String udid, String aid, String account, String gameId, String loginChannel, String onlineSn) {
        this.udid = udid;
        this.aid = aid;
        this.account = account;
        this.gameId = gameId;
        this.loginChannel = loginChannel;
        this.onlineSn = onlineSn;
    }

    /**
     * Package-private, so only code in this package sets the SDK account.
     */
    void setMpayAccount(String uid, String token, int accountType, int loginType) {
        this.mpayUid = uid;
        this.mpayToken = token;
        this.accountType = accountType;
        this.loginType = loginType;
    }

    public void setRealnameMessages(String guideRealnameMsg, String forceRealnameMsg) {
        this.guideRealnameMsg = guideRealnameMsg;
        this.forceRealnameMsg = forceRealnameMsg;
    }

    /**
     * aasAlert turns the countdown dialog on.
     */
    public void setOptions(int dayLimit, int monthlyQuota, boolean aasAlert, String scene, String dayDataStart,
                           String dayDataEnd, boolean individualDau) {
        this.dayLimit = dayLimit;
        this.monthlyQuota = monthlyQuota;
        // countdownEnabled takes the aasAlert argument; nothing else here sets it.
        this.countdownEnabled = aasAlert;
        this.scene = scene;
        this.dayDataStart = dayDataStart;
        this.dayDataEnd = dayDataEnd;
        this.individualDau = individualDau;
    }

    public void setEntry(String entryName, String entryStatus) {
        // An empty or null name is dropped. A null status is stored as given, and isClosed then
        // reads it as not closed.
        if (TextUtils.isEmpty(entryName)) {
            return;
        }
        entries.put(entryName, entryStatus);
        if (ENTRY_FLOAT.equals(entryName)) {
            // Only the exact status "open" turns the float on. Any other status, null included,
            // turns it off, even if it was on before.
            floatEnabled = "open".equals(entryStatus);
        }
    }

    /**
     * A JSON object with serverid, roleid and game_type fills those fields; other text is only kept.
     */
    public void setExtraInfo(String info) {
        // The raw text is stored before parsing, so it is kept even when it is not JSON.
        extraInfo = info;
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(info);
            // A missing key keeps the earlier value. optString turns a number into text, so
            // {"serverid":7} gives "7". A game_type that is not a number keeps the old gameType.
            serverId = json.optString("serverid", serverId);
            roleId = json.optString("roleid", roleId);
            gameType = json.optInt("game_type", gameType);
        } catch (JSONException e) {
            Logger.logDebug("extra info is not json: " + info);
        }
    }

    public boolean isClosed() {
        // Closed only when the aas entry is exactly "close"; with no entry, the module counts as
        // open.
        return "close".equals(entries.get(ENTRY_AAS));
    }

    /**
     * Available once the game has given its id and the device's udid.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(udid);
    }

    public String getAccount() {
        return account;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getLoginChannel() {
        return loginChannel;
    }
}
