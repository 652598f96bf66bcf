/*
 * Gives one game's local data a set of small view classes that share a single preference store,
 * keyed by the game id, and one cached account list. Structured configs go through Store.load and
 * Store.save as encrypted hex strings. Simple numbers and flags go through putValues, which builds
 * each key from a prefix plus a suffix, and the readers must spell out the same full key. Accounts
 * keeps the list in memory, so changes reach the preferences only when a method calls store.save,
 * and the other views read and write through that same list. Avatars sit instead in a static
 * in-process map that every instance for the same game shares.
 */
package com.netease.mpay.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountList;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.config.ChannelConfigMap;
import com.netease.mpay.config.ConfigBase;
import com.netease.mpay.config.ConfigLoader;
import com.netease.mpay.config.PairItem;
import com.netease.mpay.config.Options;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.data.config.AccountExtra;
import com.netease.mpay.data.config.AccountState;
import com.netease.mpay.data.config.AccountSession;
import com.netease.mpay.data.config.RealnameRule;
import com.netease.mpay.data.config2.QrCodeEncoder;
import com.netease.mpay.data.image.ImageLoader;
import com.netease.mpay.data.model.NetTestRecord;
import com.netease.mpay.storage.BitmapHolder;
import com.netease.mpay.storage.LoginPreferenceStore;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The local data of one game: the accounts signed in on this device, the current session, the
 * login settings and channel config from the server. Everything is kept encrypted in the game's
 * login preferences, so it survives an app restart.
 */
public class AccountManager {
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_SESSION = "session";
    private static final String KEY_SETTINGS = "settings";
    private static final String KEY_CHANNEL_CONFIG = "channel_config";
    private static final String KEY_ITEM = "user_channel";
    private static final String KEY_OPTIONS = "options";
    /**
     * These four keys end in an underscore because each is a prefix joined to a suffix or a uid,
     * e.g. account_session_ plus a uid.
     */
    private static final String KEY_NET_TEST = "net_test_";
    private static final String KEY_SESSION_EXPIRY = "account_session_";
    private static final String KEY_RELATED = "related_accounts_";
    private static final String KEY_STATE = "login_state_";

    // avatars of each game, by avatar id ("" = the default one); kept for the process
    private static final HashMap<String, HashMap<String, BitmapHolder>> avatarCache = new HashMap<String, HashMap<String, BitmapHolder>>();

    private final String gameId;
    private final Store store;
    private final Accounts accounts;
    // preloads the avatar of a stored account named by the settings' account list
    private final ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void preload(String accountName) {
            // Looks the name up in the in-memory list, which this manager's save methods keep
            // current.
            AccountInfo info = accounts.findByName(accountName);
            load(info != null ? info.avatarUrl : null);
        }
    };

    public AccountManager(Context context, String gameId) {
        this.gameId = gameId;
        store = new Store(context, gameId);
        // Must come after the store is assigned, because the Accounts constructor calls reload,
        // and reload reads from store.
        accounts = new Accounts();
    }

    private static class Store extends LoginPreferenceStore {
        Store(Context context, String gameId) {
            super(context, gameId);
        }

        <T extends ConfigBase> T load(String key, final T empty) {
            // newInstance makes a fresh object of empty's runtime class by reflection. When that
            // fails, for example with no accessible no-argument constructor, it falls back to
            // empty itself. A null result from loadFromPreference is replaced by empty, so callers
            // never get null.
            T loaded = new ConfigLoader<T>() {
                @Override
                @SuppressWarnings("unchecked")
                public T newInstance(LoadContext loadContext) {
                    try {
                        return (T) empty.getClass().newInstance();
                    } catch (Exception e) {
                        return empty;
                    }
                }
            }.loadFromPreference(context, storeName, getString2(key), new ConfigLoader.LoadContext(context, storeName), true);
            return loaded != null ? loaded : empty;
        }

        void save(final String key, final ConfigBase value) {
            applyEdit(new PrefsStore.EditAction() {
                @Override
                public void edit2(SharedPreferences.Editor editor) {
                    // A null value deletes the key instead of storing an empty entry.
                    if (value == null) {
                        editor.remove(key);
                    } else {
                        // Uses the same format as config2.ConfigLoader: serialize, encrypt with
                        // cipherData, then hex-encode.
                        editor.putString(key, StringUtils.toHex(cipherData(value.toBytes())));
                    }
                }
            });
        }

        Context context() {
            return context;
        }

        long getLong(String key) {
            return getPrefs().getLong(key, 0);
        }

        boolean getFlag(String key) {
            return getPrefs().getBoolean(key, false);
        }

        void putValues(final String key, final Object... keyValues) {
            applyEdit(new PrefsStore.EditAction() {
                @Override
                public void edit2(SharedPreferences.Editor editor) {
                    // keyValues alternates suffix and value, and the i + 1 < length test skips a
                    // trailing unpaired suffix. E.g. prefix "net_test_" with ("first", 5L,
                    // "count", 2) writes net_test_first=5 and net_test_count=2, both as long.
                    for (int i = 0; i + 1 < keyValues.length; i += 2) {
                        Object v = keyValues[i + 1];
                        // Booleans become boolean prefs. Every other value must be a Number and is
                        // widened to long, so readers must use getFlag or getLong to match.
                        if (v instanceof Boolean) {
                            editor.putBoolean(key + keyValues[i], (Boolean) v);
                        } else {
                            editor.putLong(key + keyValues[i], ((Number) v).longValue());
                        }
                    }
                }
            });
        }
    }

    /** The accounts signed in on this device, the latest first. */
    public class Accounts {
        /**
         * The cached copy of the stored AccountList; reload replaces it wholesale, and the save
         * methods change it in place.
         */
        private AccountList list;

        Accounts() {
            reload();
        }

        public void reload() {
            list = store.load(KEY_ACCOUNTS, new AccountList());
        }

        public ArrayList<AccountInfo> getAll() {
            // Returns the live list, so a caller's changes alter the cache but are not persisted
            // until some later save.
            return list.accounts;
        }

        /** The account in use, null when none is. */
        public AccountInfo getCurrent() {
            // A uid that is set but matches no stored account also yields null.
            return TextUtils.isEmpty(list.uid) ? null : list.findByUid(list.uid);
        }

        public AccountInfo getCurrent(String accountKey) {
            // accountKey is not used; every key sees the same current account.
            return getCurrent();
        }

        public AccountInfo findByUid(String uid) {
            return list.findByUid(uid);
        }

        public ArrayList<AccountInfo> findByType(int type) {
            ArrayList<AccountInfo> r = new ArrayList<AccountInfo>();
            for (AccountInfo info : list.accounts) {
                if (info.type == type) {
                    r.add(info);
                }
            }
            return r;
        }

        /** The account in use, an empty one when none is. */
        public AccountInfo get() {
            AccountInfo current = getCurrent();
            return current != null ? current : new AccountInfo();
        }

        public AccountInfo findByName(String name) {
            for (AccountInfo info : list.accounts) {
                // An empty or null name never matches, not even an account with no username.
                if (!TextUtils.isEmpty(name) && TextUtils.equals(info.username, name)) {
                    return info;
                }
            }
            return null;
        }

        /**
         * Stores the account under the caller's key; an interactive login also makes it the
         * current one, a background refresh keeps the current account as it is.
         */
        public void save(AccountInfo info, String accountKey, boolean interactive) {
            // Writes once when there is nothing to restore: the login is interactive, no account
            // is current, or info is already the current account.
            if (interactive || TextUtils.isEmpty(list.uid) || TextUtils.equals(list.uid, info.uid)) {
                save(info);
                return;
            }
            // Background case: save(info) moves info to the front and makes it current, so the old
            // uid is put back and the list is stored again. E.g. with A current, refreshing B
            // gives [B, A] with A still current.
            String current = list.uid;
            save(info);
            list.uid = current;
            store.save(KEY_ACCOUNTS, list);
        }

        /** Keeps at most max accounts (the latest first); 0 or less keeps all. */
        public void saveWithLimit(AccountInfo info, int max) {
            // Only a new uid is inserted; an account already stored keeps its position and its
            // stored copy, and is not made current.
            if (list.findByUid(info.uid) == null) {
                save(info);
            }
            // Trims from the end, dropping the oldest first; e.g. max 3 with 5 stored removes the
            // last two and saves once.
            if (max > 0 && list.accounts.size() > max) {
                while (list.accounts.size() > max) {
                    list.accounts.remove(list.accounts.size() - 1);
                }
                store.save(KEY_ACCOUNTS, list);
            }
        }

        /** Records the account id the named account was bound to. */
        public void saveBindState(String name, String accountId) {
            AccountInfo info = findByName(name);
            if (info != null) {
                info.bindUid = accountId;
                store.save(KEY_ACCOUNTS, list);
            }
        }

        public AccountList getAccounts() {
            return list;
        }

        /** At most count accounts, the latest first. */
        public ArrayList<AccountInfo> listRecent(int count) {
            // Returns a copy of the first count entries, or the whole list when count exceeds its
            // size. count must not be negative, because subList rejects a negative end index.
            return new ArrayList<AccountInfo>(list.accounts.subList(0, Math.min(count, list.accounts.size())));
        }

        /** Sets the named account's last login time (null = never). */
        public void updateLastLogin(String name, Long time) {
            AccountInfo info = findByName(name);
            if (info != null) {
                // Unboxes only when time is not null, so a null time stores 0 instead of throwing.
                info.lastLoginTime = time == null ? 0 : time;
                store.save(KEY_ACCOUNTS, list);
            }
        }

        public AccountList loadAccounts() {
            // Rereads the preferences first, which drops any unsaved changes to the cached list.
            reload();
            return list;
        }

        /** Stores the account first in the list (replacing its older copy) and makes it current. */
        public void save(AccountInfo info) {
            // Removing first keeps each uid in the list once, so a re-login moves the account to
            // the front instead of duplicating it.
            removeFromList(info.uid);
            list.accounts.add(0, info);
            list.uid = info.uid;
            store.save(KEY_ACCOUNTS, list);
        }

        /** Removes the account when the token matches (any token when null) and drops it as current. */
        /** Removes the account with this uid (and token, when given); returns what was removed. */
        public ArrayList<AccountInfo> removeAccount(String uid, String token) {
            ArrayList<AccountInfo> removed = new ArrayList<AccountInfo>();
            AccountInfo info = list.findByUid(uid);
            // A null token skips the token check. An unknown uid or a wrong token leaves
            // everything untouched and returns an empty list, so the result holds zero or one
            // account.
            if (info == null || (token != null && !token.equals(info.token))) {
                return removed;
            }
            removed.add(info);
            removeFromList(uid);
            if (TextUtils.equals(uid, list.uid)) {
                list.uid = null;
            }
            store.save(KEY_ACCOUNTS, list);
            return removed;
        }

        private void removeFromList(String uid) {
            // Iterator.remove deletes during the loop without a ConcurrentModificationException
            // and removes every copy with this uid; TextUtils.equals also matches null to null.
            for (Iterator<AccountInfo> it = list.accounts.iterator(); it.hasNext(); ) {
                if (TextUtils.equals(it.next().uid, uid)) {
                    it.remove();
                }
            }
        }
    }

    /** The device's session with the server (PayConfig). */
    public class AccountStore {
        public PayConfig getCurrentAccount() {
            PayConfig session = store.load(KEY_SESSION, new PayConfig());
            // Store.load never returns null, so this check is the only way to get null: a session
            // with neither a device id nor a session id counts as none.
            return TextUtils.isEmpty(session.deviceId) && TextUtils.isEmpty(session.sessionId) ? null : session;
        }

        public void setCurrentAccount(PayConfig session) {
            store.save(KEY_SESSION, session);
        }

        /** A stored account by its login name, or by uid. */
        public AccountInfo getAccount(String name) {
            AccountInfo info = accounts.findByName(name);
            // The string is tried as a login name first, and then matched against uids.
            return info != null ? info : accounts.findByUid(name);
        }

        public void saveAccount(AccountInfo info, String accountKey, boolean interactive) {
            accounts.save(info, accountKey, interactive);
        }

        /** Reads the stored accounts again, for a screen about to show them. */
        public void refresh(Context context) {
            accounts.reload();
        }

        /** The account logged in last (the current one), null when there is none. */
        public AccountInfo getLatestAccount(String accountKey) {
            return accounts.getCurrent(accountKey);
        }

        /** A stored account by its user id (or uid), null when there is none. */
        public AccountInfo findAccount(String userId) {
            if (TextUtils.isEmpty(userId)) {
                return null;
            }
            for (AccountInfo info : accounts.getAll()) {
                // The first account in list order that matches either field wins.
                if (userId.equals(info.userId) || userId.equals(info.uid)) {
                    return info;
                }
            }
            return null;
        }

        /** Makes the stored account with this user id (or uid) the one logged in last. */
        public void setLatestAccount(String userId, String accountKey) {
            AccountInfo info = findAccount(userId);
            if (info != null) {
                // save moves the account to the front, makes it current and persists the list;
                // accountKey is not used.
                accounts.save(info);
            }
        }
    }

    public class SettingsStore {
        public AccountSettings getAccountSettings() {
            return store.load(KEY_SETTINGS, new AccountSettings());
        }

        public void saveSettings(AccountSettings settings) {
            store.save(KEY_SETTINGS, settings);
        }

        /** The SDK's own flags on this device. */
        /** The device description login requests send along (maker and model). */
        public String getDeviceInfo(Context context) {
            // context is not used; the text joins android.os.Build's manufacturer and model with a
            // space.
            return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        }

        public Options getOptions() {
            return store.load(KEY_OPTIONS, new Options());
        }

        public void saveOptions(Options options) {
            store.save(KEY_OPTIONS, options);
        }

        public RealnameRule getRealnameRule() {
            RealnameRule rule = new RealnameRule();
            // Reads the keys saveRealnameRule writes as realname_rule_ plus a suffix; absent keys
            // give false and 0.
            rule.enabled = store.getFlag("realname_rule_enabled");
            rule.timeout = store.getLong("realname_rule_timeout");
            rule.expireAt = store.getLong("realname_rule_expire_at");
            return rule;
        }

        /** The guest's pending payment, null when none was recorded. */
        public com.netease.mpay.data.model.PendingPayment getPendingPayment() {
            // The set flag separates a recorded payment from no record, since paid alone reads
            // false in both cases.
            return store.getFlag("pending_payment_set") ? new com.netease.mpay.data.model.PendingPayment(store.getFlag("pending_payment_paid")) : null;
        }

        public void savePendingPayment(com.netease.mpay.data.model.PendingPayment payment) {
            // Always writes set=true, and this code never resets it, so after one save
            // getPendingPayment stops returning null.
            store.putValues("pending_payment_", "set", true, "paid", payment.paid);
        }

        public void saveRealnameRule(RealnameRule rule) {
            // timeout and expireAt must be numbers; they are stored as long and read back by
            // getRealnameRule.
            store.putValues("realname_rule_", "enabled", rule.enabled, "timeout", rule.timeout, "expire_at", rule.expireAt);
        }
    }

    public class AccountListStore {
        public AccountList load() {
            return store.load(KEY_ACCOUNTS, new AccountList());
        }
    }

    /** Per account code: the settings version the account was last checked against. */
    public class AccountInfoStore {
        public AccountExtra get(String code) {
            // A missing key reads as version 0.
            return new AccountExtra(store.getLong("account_extra_" + code));
        }

        public void put(String code, AccountExtra extra) {
            // The key is account_extra_ plus the code, and the version is stored as long.
            store.putValues("account_extra_", code, extra.getVersion());
        }
    }

    public class ChannelConfigStore {
        public ChannelConfigMap load() {
            return store.load(KEY_CHANNEL_CONFIG, new ChannelConfigMap());
        }

        public void save(ChannelConfigMap map) {
            store.save(KEY_CHANNEL_CONFIG, map);
        }
    }

    /** How often the startup requests failed lately (offers the network test past a limit). */
    public class NetTestStore {
        public NetTestRecord load() {
            // count is stored as long and narrowed back to int here.
            return new NetTestRecord(store.getLong(KEY_NET_TEST + "first"), (int) store.getLong(KEY_NET_TEST + "count"));
        }

        public void save(NetTestRecord record) {
            store.putValues(KEY_NET_TEST, "first", record.firstTime, "count", record.count);
        }

        public void clear() {
            // Writes zeros instead of deleting the keys, and load reads that the same as no
            // record.
            save(new NetTestRecord(0, 0));
        }
    }

    /** The security session of each account (see AccountSession). */
    public class SessionStore {
        public AccountSession get(String uid) {
            long expireAt = store.getLong(KEY_SESSION_EXPIRY + uid);
            // 0 or a missing key means no session, which is also how remove marks one as gone.
            return expireAt > 0 ? new AccountSession(expireAt) : null;
        }

        public void put(String uid, AccountSession session) {
            store.putValues(KEY_SESSION_EXPIRY, uid, session.expireAt);
        }

        public void remove(String uid) {
            // Overwrites with 0 instead of deleting the key; get treats that as absent.
            store.putValues(KEY_SESSION_EXPIRY, uid, 0L);
        }
    }

    public class AvatarStore {
        private HashMap<String, BitmapHolder> avatars() {
            // Creates the game's map on first use while holding the lock, so two threads can't
            // each install their own map.
            synchronized (avatarCache) {
                HashMap<String, BitmapHolder> map = avatarCache.get(gameId);
                if (map == null) {
                    map = new HashMap<String, BitmapHolder>();
                    avatarCache.put(gameId, map);
                }
                return map;
            }
        }

        public BitmapHolder get(String avatarId) {
            return avatars().get(avatarId);
        }

        /** keepExisting = true leaves an avatar already stored under the id. */
        public void save(String avatarId, BitmapHolder holder, boolean keepExisting) {
            synchronized (avatarCache) {
                // The containsKey check and the put share one lock, so a concurrent save can't
                // slip in between them.
                if (!keepExisting || !avatars().containsKey(avatarId)) {
                    avatars().put(avatarId, holder);
                }
            }
        }

        public void saveDefault(BitmapHolder holder) {
            // The default avatar lives under the empty id and always replaces an earlier default.
            save("", holder, false);
        }

        public void clear() {
            synchronized (avatarCache) {
                avatars().clear();
            }
        }
    }

    /** The accounts related to an account (same user, other login types), by that account's uid. */
    public class AccountListsStore {
        public AccountList get(String uid) {
            return store.load(KEY_RELATED + uid, new AccountList());
        }

        public void save(AccountList list) {
            // The key comes from the list's own uid, so that uid must be set before saving for
            // get(uid) to find the list.
            store.save(KEY_RELATED + list.uid, list);
        }
    }

    /** Marks a stored account as out of date, so its next use refreshes it from the server. */
    public class AccountSync {
        public void sync(String uid) {
            AccountInfo info = accounts.findByUid(uid);
            // Writes only on a real change, so marking an already dirty account again costs no
            // write.
            if (info != null && !info.dirty) {
                info.dirty = true;
                store.save(KEY_ACCOUNTS, accounts.list);
            }
        }
    }

    /** The cached startup data (settings, channel config) as this device stored it. */
    public class CacheStore {
        public void refresh() {
            accounts.reload();
        }
    }

    /** The device's login state: the account in use and when this device first logged in. */
    public class StateStore {
        public String getUserId() {
            AccountInfo current = accounts.getCurrent();
            return current != null ? current.uid : null;
        }

        /** No account is in use any more. */
        public void clear() {
            // Only the current uid is cleared; the stored accounts remain.
            accounts.list.uid = null;
            store.save(KEY_ACCOUNTS, accounts.list);
        }

        public AccountState getInfo() {
            AccountState state = new AccountState();
            state.timestamp = store.getLong(KEY_STATE + "timestamp");
            return state;
        }

        public void save(AccountState state) {
            // Stored under login_state_timestamp as long; getInfo reads 0 when the key is absent.
            store.putValues(KEY_STATE, "timestamp", state.timestamp);
        }
    }

    public StateStore getState() {
        // Each getter builds a new view. The views hold no state of their own, so a new one per
        // call is cheap, and all of them see the same store and account list.
        return new StateStore();
    }

    public Accounts getAccounts() {
        return accounts;
    }

    public NetTestStore getNetTestStore() {
        return new NetTestStore();
    }

    public SessionStore getSessions() {
        return new SessionStore();
    }

    /** The device's id as the login checks send it (udid). */
    public class UdidStore {
        public String getUdid(Context context) {
            return StringUtils.getDeviceId(context);
        }
    }

    public UdidStore getUdidStore() {
        return new UdidStore();
    }

    public AvatarStore avatars() {
        return new AvatarStore();
    }

    public AccountListsStore accountLists() {
        return new AccountListsStore();
    }

    public AccountSync accountSync() {
        return new AccountSync();
    }

    public CacheStore getCacheStore() {
        return new CacheStore();
    }

    public AccountStore getAccountStore() {
        return new AccountStore();
    }

    public SettingsStore getSettingsStore() {
        return new SettingsStore();
    }

    /** The common server config; an empty one before the first fetch. */
    public class ConfigStore {
        public ServerConfig load() {
            // Reads the separate server_config store through config2.ConfigLoader, not this game's
            // store, and returns an empty ServerConfig when nothing has been saved.
            ServerConfig config = new com.netease.mpay.config2.ConfigLoader(store.context()).load();
            return config != null ? config : new ServerConfig();
        }
    }

    public ConfigStore getConfigStore() {
        return new ConfigStore();
    }

    public AccountListStore getAccountListStore() {
        return new AccountListStore();
    }

    public AccountInfoStore getAccountInfoStore() {
        return new AccountInfoStore();
    }

    public ChannelConfigStore getChannelConfigStore() {
        return new ChannelConfigStore();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public QrCodeEncoder getQrCodeEncoder() {
        return new QrCodeEncoder();
    }

    /** The user's app channel (first = channel name), sent with every request. */
    public PairItem getItem() {
        // Falls back to a fresh PairItem when nothing is stored under user_channel.
        return store.load(KEY_ITEM, new PairItem());
    }
}
