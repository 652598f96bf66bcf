/*
 * Holds the device's stored accounts and the uid of the one in use, and persists them through
 * ConfigBase's map-based save and load. Only the accounts list (hex-encoded) and uid are written;
 * entries and items live in memory only, and AccountSettings fills entries from its own stored
 * names. Loading rebuilds each account from a fresh AccountInfo and then copies uid into
 * lastUserId, so getCurrentUserId reports the stored current account right after a load.
 */
package com.netease.mpay.config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The accounts stored on the device, latest first, with the uid of the one in use.
 * Entry: an account name the server lists in the settings (its avatar is preloaded).
 * Item: an account related to a login (another login type of the same person).
 */
public class AccountList extends ConfigBase {
    public ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
    public String uid = null;
    public String lastUserId = null;
    public ArrayList<Entry> entries = new ArrayList<Entry>();
    public ArrayList<Item> items = new ArrayList<Item>();

    /** The account name of the user logged in last; "" when there is none. */
    public String getCurrentUserId() {
        return lastUserId != null ? lastUserId : "";
    }

    public static class Entry {
        public final String accountName;

        public Entry(String accountName) {
            this.accountName = accountName;
        }
    }

    public static class Item {
        public final String uid;
        public final String username;
        public final int loginType;

        public Item(String uid, String username, int loginType) {
            this.uid = uid;
            this.username = username;
            this.loginType = loginType;
        }
    }

    /**
     * Scans in list order and returns the first match, so with duplicate uids the copy nearest the
     * front wins. Null entries are skipped, and null comes back when no uid matches.
     */
    public AccountInfo findByUid(String uid) {
        for (AccountInfo info : accounts) {
            if (info != null && info.uid.equals(uid)) {
                return info;
            }
        }
        return null;
    }

    @Override
    void saveFields(HashMap<String, String> map) {
        putList(map, "accounts", accounts, EncodingMode.MODE_HEX);
        putString(map, "uid", uid);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        accounts = loadList(map, "accounts", EncodingMode.MODE_HEX, new ConfigLoader<AccountInfo>() {
            @Override
            public AccountInfo newInstance(LoadContext loadContext) {
                return new AccountInfo();
            }
        }, context);
        uid = takeString(map, "uid");
        lastUserId = uid;
    }
}
