/*
 * Caches the game's login settings reply on the device and rebuilds it on the next start.
 * fromResponse copies the reply into the fields and turns its account names into AccountList
 * entries. saveFields and loadFields then write and read each stored field under a fixed
 * snake_case key, so a key changed on one side but not the other reads back as its default. Only
 * fields both methods name survive a restart: code, type, token, loginInfo and the like stay in
 * memory. minorAllowed and helpUrl are stored but never set by fromResponse.
 */
package com.netease.mpay.config;

import com.netease.mpay.login.storage.ShareLoginInfo;
import com.netease.mpay.server.response.LoginResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game's login settings from the server (the settings reply), kept until expireAt.
 */
public class AccountSettings extends ConfigBase {
    public long settingsVersion = 0;
    // the server config version these settings go with (see ServerConfig.isLocalVersion)
    public long localVersion = 0;
    public long expireAt = 0;
    public String code = null;
    public int type = 0;
    public String gameName = "";
    public String info = "";
    public String userInfo = "";
    public String confirmInfo = "";
    public int loginMode = 0;
    public boolean logoutOnSwitch = false;
    public boolean hideOtherChannels = false;
    public boolean checkEnabled = false;
    public boolean monitorEnabled = false;
    public String monitorParams = "";
    public AccountList accountList = new AccountList();
    // after a login: refresh the stored related accounts of the account (BaseLoginTask)
    public boolean syncRelatedAccounts = false;
    // real-name: whether minors may go on, and the help page opened after the confirm step
    public boolean minorAllowed = false;
    public String helpUrl = null;
    // the account in use when the settings were fetched (not stored; see ConfirmInfoTask)
    // the game's button on the login screens (ButtonPresenter)
    public String title = null;
    public String subtitle = null;
    public String imageUrl = null;
    public String linkUrl = null;
    // the game's forum, a user-centre entry
    public String forumUrl = null;
    /**
     * The fields from here down are neither stored nor set by fromResponse.
     */
    public String uid = null;
    public String token = null;
    public int accountType = 0;
    public int loginType = 0;
    public ShareLoginInfo loginInfo = null;

    /**
     * Overwrites every field the reply carries; minorAllowed, helpUrl and the unstored account
     * fields keep whatever values they had before.
     */
    public void fromResponse(LoginResponse response) {
        settingsVersion = response.settingsVersion;
        localVersion = response.serverConfigVersion;
        // the reply's lifetime is in seconds
        expireAt = System.currentTimeMillis() + response.expiresIn * 1000L;
        gameName = response.gameName;
        loginMode = response.loginMode;
        logoutOnSwitch = response.logoutOnSwitch;
        hideOtherChannels = response.hideOtherChannels;
        checkEnabled = response.checkEnabled;
        monitorEnabled = response.monitorEnabled;
        monitorParams = response.monitorParams;
        syncRelatedAccounts = response.syncRelatedAccounts;
        title = response.buttonTitle;
        subtitle = response.buttonSubtitle;
        imageUrl = response.buttonImageUrl;
        linkUrl = response.buttonLinkUrl;
        forumUrl = response.forumUrl;
        // A fresh list keeps only this reply's names; entries from an earlier reply are dropped,
        // along with any accounts and uid the old list held.
        accountList = new AccountList();
        for (String name : response.accountNames) {
            accountList.entries.add(new AccountList.Entry(name));
        }
    }

    @Override
    void saveFields(HashMap<String, String> map) {
        putLong(map, "settings_version", settingsVersion);
        putLong(map, "local_version", localVersion);
        putLong(map, "expire_at", expireAt);
        putString(map, "game_name", gameName);
        putInt(map, "login_mode", loginMode);
        putBoolean(map, "logout_on_switch", logoutOnSwitch);
        putBoolean(map, "hide_other_channels", hideOtherChannels);
        putBoolean(map, "check_enabled", checkEnabled);
        putBoolean(map, "monitor_enabled", monitorEnabled);
        putString(map, "monitor_params", monitorParams);
        putBoolean(map, "sync_related_accounts", syncRelatedAccounts);
        putBoolean(map, "minor_allowed", minorAllowed);
        putString(map, "help_url", helpUrl);
        putString(map, "button_title", title);
        putString(map, "button_subtitle", subtitle);
        putString(map, "button_image_url", imageUrl);
        putString(map, "button_link_url", linkUrl);
        putString(map, "forum_url", forumUrl);
        // Each Entry is flattened to its name, because the name is all that is stored for it.
        ArrayList<String> names = new ArrayList<String>();
        for (AccountList.Entry e : accountList.entries) {
            names.add(e.accountName);
        }
        putList(map, "account_names", names, EncodingMode.MODE_HEX);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        // Missing keys fall back to the same values as the field initializers, so an empty or
        // partial map leaves those fields as a new instance would have them.
        settingsVersion = takeLong(map, "settings_version", 0);
        localVersion = takeLong(map, "local_version", 0);
        expireAt = takeLong(map, "expire_at", 0);
        gameName = takeStringOr(map, "game_name", "");
        loginMode = takeInt(map, "login_mode", 0);
        logoutOnSwitch = takeFlag(map, "logout_on_switch");
        hideOtherChannels = takeFlag(map, "hide_other_channels");
        checkEnabled = takeFlag(map, "check_enabled");
        monitorEnabled = takeFlag(map, "monitor_enabled");
        monitorParams = takeStringOr(map, "monitor_params", "");
        syncRelatedAccounts = takeFlag(map, "sync_related_accounts");
        minorAllowed = takeFlag(map, "minor_allowed");
        helpUrl = takeString(map, "help_url");
        title = takeString(map, "button_title");
        subtitle = takeString(map, "button_subtitle");
        imageUrl = takeString(map, "button_image_url");
        linkUrl = takeString(map, "button_link_url");
        forumUrl = takeString(map, "forum_url");
        // Entries are rebuilt from the stored names; takeStringList yields Objects, hence the cast
        // to String.
        accountList = new AccountList();
        for (Object name : takeStringList(map, "account_names", EncodingMode.MODE_HEX)) {
            accountList.entries.add(new AccountList.Entry((String) name));
        }
    }
}
