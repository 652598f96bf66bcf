/*
 * Persists the push token, a flag for whether that token was uploaded, and a list of account ids
 * in one private SharedPreferences file. The file name and all keys come from StringCodec.encode
 * at class load, so stored names are the encoded forms, not the literals. Every accessor is static
 * and goes through getPreferences, which returns null for a null context, so loads fall back to
 * their defaults and saves do nothing.
 */
package com.netease.payconfirm.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.payconfirm.util.StringCodec;
import com.netease.payconfirm.widget.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ConfirmStore {

    private static final String KEY_NG_TOKEN_UPLOAD = StringCodec.encode("ng_token_upload".getBytes());

    public static final String KEY_PUSH_MODULES = StringCodec.encode("netease_push_manage_modules".getBytes());

    public static final String KEY_NG_TOKEN = StringCodec.encode("ng_token".getBytes());

    public static final String KEY_ACCOUNT_LIST = StringCodec.encode("account_list".getBytes());

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches ConfirmStoreHolder, and
     * class initialization makes that happen once.
     */
    public static ConfirmStore getInstance() {
        return ConfirmStoreHolder.INSTANCE;
    }

    static final class ConfirmStoreHolder {
        private static ConfirmStore INSTANCE = new ConfirmStore();
    }

    public static String loadNgToken(Context context) {
        String val = null;
        String key = KEY_NG_TOKEN;
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // Stays null when the context is null or no token was saved.
            val = preferences.getString(key, null);
        }
        Logger.debug("ConfirmStore", "loadNgToken = " + val);
        return val;
    }

    public static void saveNgToken(Context context, String token) {
        if (context == null) {
            return;
        }
        String key = KEY_NG_TOKEN;
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            preferences.edit().putString(key, token).apply();
        }
    }

    public static void saveAccountList(Context context, List<String> accountList) {
        if (context == null) {
            return;
        }
        if (accountList == null) {
            return;
        }
        String key = KEY_ACCOUNT_LIST;
        // The HashSet drops duplicates and order: saving ["a", "b", "a"] stores two entries, and
        // loadAccountList may return them in either order.
        Set<String> accountSet = new HashSet<>(accountList);
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putStringSet(key, accountSet).apply();
        }
    }

    public static void saveNgTokenUpload(Context context, boolean uploaded) {
        if (context == null) {
            return;
        }
        String key = KEY_NG_TOKEN_UPLOAD;
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean(key, uploaded).apply();
        }
    }

    public static List<String> loadAccountList(Context context) {
        String key = KEY_ACCOUNT_LIST;
        Set<String> set = new HashSet<>();
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // With no stored set, getStringSet returns the empty default; the result is copied
            // into a new ArrayList, so callers can change the list without touching the set held
            // by SharedPreferences.
            set = preferences.getStringSet(key, set);
        }
        Logger.debug("ConfirmStore", "loadAccountList KEY_ACCOUNT_LIST = " + set);
        return new ArrayList<>(set);
    }

    public static boolean hasNgTokenUpload(Context context) {
        boolean val = false;
        String key = KEY_NG_TOKEN_UPLOAD;
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // Defaults to false, so a missing key reads as not uploaded.
            val = preferences.getBoolean(key, false);
        }
        Logger.debug("ConfirmStore", "hasNgTokenUpload = " + val);
        return val;
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }

        return context.getSharedPreferences(KEY_PUSH_MODULES, Context.MODE_PRIVATE);
    }
}
