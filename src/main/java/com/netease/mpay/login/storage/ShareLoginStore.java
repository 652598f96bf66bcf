/*
 * Keeps a blacklist of user ids in a private SharedPreferences file whose name and keys pass
 * through StringUtils.encodeKey. Adding and removing both read the current set, change a copy and
 * write the whole set back.
 */
package com.netease.mpay.login.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class ShareLoginStore {
    private final static String prefsName = StringUtils.encodeKey("com.netease.mpay.share_login_local_store");
    private Context context;

    public ShareLoginStore(Context c) {
        context = c;
        // 读取版本号，结果未使用
        getPrefs().getInt(Keys.versionKey, 0);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public final Set<String> getBlackList() {
        SharedPreferences prefs = getPrefs();
        // Copied into a new HashSet because Android does not allow changing the set that
        // getStringSet returns; callers may change the result freely.
        Set<String> userIds = new HashSet<String>(prefs.getStringSet(Keys.blackListKey, new HashSet<String>()));
        Logger.log("ShareLogin: getBlackList: " + userIds.toString());
        return userIds;
    }

    public final void addToBlackList (String userId) {
        Set<String> userIds = getBlackList();
        userIds.add(userId);
        saveBlackList(userIds);
    }

    public final void saveBlackList(Set<String> userIds) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(Keys.blackListKey, userIds);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getBlackList that follows already sees the new set.
        editor.apply();
        Logger.log("ShareLogin: saveBlackList: " + userIds.toString());
    }

    public final void removeFromBlackList (String userId) {
        Set<String> userIds = getBlackList();
        userIds.remove(userId);
        saveBlackList(userIds);
    }

    private static final class Keys {
        public final static String versionKey = StringUtils.encodeKey("version");
        public final static String blackListKey = StringUtils.encodeKey("black_list_key");
    }
}
