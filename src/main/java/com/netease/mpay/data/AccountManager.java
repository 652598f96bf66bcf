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
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.data.config.AccountExtra;
import com.netease.mpay.data.config.RealnameRule;
import com.netease.mpay.data.image.ImageLoader;
import com.netease.mpay.storage.LoginPreferenceStore;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.StringUtils;

import java.util.ArrayList;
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

    private final Store store;
    private final Accounts accounts;
    private final ImageLoader imageLoader = new ImageLoader();

    public AccountManager(Context context, String gameId) {
        store = new Store(context, gameId);
        accounts = new Accounts();
    }

    private static class Store extends LoginPreferenceStore {
        Store(Context context, String gameId) {
            super(context, gameId);
        }

        <T extends ConfigBase> T load(String key, final T empty) {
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
                    if (value == null) {
                        editor.remove(key);
                    } else {
                        editor.putString(key, StringUtils.toHex(cipherData(value.toBytes())));
                    }
                }
            });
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
                    for (int i = 0; i + 1 < keyValues.length; i += 2) {
                        Object v = keyValues[i + 1];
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
        private AccountList list;

        Accounts() {
            reload();
        }

        public void reload() {
            list = store.load(KEY_ACCOUNTS, new AccountList());
        }

        public ArrayList<AccountInfo> getAll() {
            return list.accounts;
        }

        /** The account in use, null when none is. */
        public AccountInfo getCurrent() {
            return TextUtils.isEmpty(list.uid) ? null : list.findByUid(list.uid);
        }

        public AccountInfo getCurrent(String accountKey) {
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

        /** Stores the account first in the list (replacing its older copy) and makes it current. */
        public void save(AccountInfo info) {
            removeFromList(info.uid);
            list.accounts.add(0, info);
            list.uid = info.uid;
            store.save(KEY_ACCOUNTS, list);
        }

        /** Removes the account when the token matches (any token when null) and drops it as current. */
        public void removeAccount(String uid, String token) {
            AccountInfo info = list.findByUid(uid);
            if (info == null || (token != null && !token.equals(info.token))) {
                return;
            }
            removeFromList(uid);
            if (TextUtils.equals(uid, list.uid)) {
                list.uid = null;
            }
            store.save(KEY_ACCOUNTS, list);
        }

        private void removeFromList(String uid) {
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
            return TextUtils.isEmpty(session.deviceId) && TextUtils.isEmpty(session.sessionId) ? null : session;
        }

        public void setCurrentAccount(PayConfig session) {
            store.save(KEY_SESSION, session);
        }

        /** Reads the stored accounts again, for a screen about to show them. */
        public void refresh(Context context) {
            accounts.reload();
        }
    }

    public class SettingsStore {
        public AccountSettings getSettings() {
            return store.load(KEY_SETTINGS, new AccountSettings());
        }

        public void saveSettings(AccountSettings settings) {
            store.save(KEY_SETTINGS, settings);
        }

        public RealnameRule getRealnameRule() {
            RealnameRule rule = new RealnameRule();
            rule.enabled = store.getFlag("realname_rule_enabled");
            rule.timeout = store.getLong("realname_rule_timeout");
            rule.expireAt = store.getLong("realname_rule_expire_at");
            return rule;
        }

        public void saveRealnameRule(RealnameRule rule) {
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
            return new AccountExtra(store.getLong("account_extra_" + code));
        }

        public void put(String code, AccountExtra extra) {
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

    public Accounts accounts() {
        return accounts;
    }

    public AccountStore getAccountStore() {
        return new AccountStore();
    }

    public SettingsStore getSettingsStore() {
        return new SettingsStore();
    }

    public SettingsStore settings() {
        return getSettingsStore();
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

    /** The user's app channel (first = channel name), sent with every request. */
    public PairItem getItem() {
        return store.load(KEY_ITEM, new PairItem());
    }
}
