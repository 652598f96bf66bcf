/*
 * Saves the list of game events as one JSON array string in a private SharedPreferences file.
 * init() must be called with a Context before anything is read or written. It also moves, once and
 * guarded by a flag, events from the older dollar-separated format in the default preferences into
 * the new store. loadEvents() and saveEvents() convert the list to and from JSON through
 * EventRecord.fromJson and toJson.
 */
package com.netease.mpay.anti_addiction;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.mpay.Logger;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

// 用于保存游戏事件
public class EventStore {
    /**
     * Null until init(). Until then getPrefs() returns null, and each preference helper catches
     * the resulting NullPointerException, logs it, and returns the default or does nothing.
     */
    private static Context appContext;

    private static String getStringPref(String key, String value) {
        try {
            return getPrefs().getString(key, value);
        }
        catch (NullPointerException e) {
            Logger.logException(e);
            return value;
        }
    }

    public static ArrayList<EventRecord> loadEvents() {
        String events = getStringPref("game_events_key", "");
        // An empty or missing value means there are no events, not that something failed.
        if (TextUtils.isEmpty(events)) {
            return new ArrayList<>();
        }
        try {
            JSONArray array = new JSONArray(events);
            ArrayList<EventRecord> arrayList = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); ++i) {
                if (!TextUtils.isEmpty(array.getString(i))) {
                    arrayList.add(EventRecord.fromJson(array.getString(i)));
                }
            }
            // A record that could not be read comes back null and is left out.
            arrayList.removeAll(Collections.singleton(null));
            return arrayList;
        }
        catch (JSONException e) {
            // Unreadable stored data is overwritten with an empty string, so the same failure does
            // not happen again on the next load.
            Logger.logException(e);
            putStringPref("game_events_key", "");
            return new ArrayList<>();
        }
        catch (NullPointerException e) {
            Logger.logException(e);
            putStringPref("game_events_key", "");
            return new ArrayList<>();
        }
    }

    public static void init(Context context) {
        if (null == context) {
            return;
        }
        // Prefers the application context for this static field, and falls back to the given
        // context if none is returned.
        appContext = context.getApplicationContext();
        if (null == appContext) {
            appContext = context;
        }

        migrateLegacyEvents();
    }

    private static void migrateLegacyEvents() {
        if (!getBooleanPref("is_data_migrated_key", false)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            // Escaped because split() takes a regular expression and a bare dollar sign is an end
            // anchor; for example, "a$b" splits into "a" and "b".
            final String SPLIT_KEY = "\\$";
            String events = prefs.getString("game_events_key", "");
            // With no legacy data this gives one empty piece, which the loop skips, and
            // saveEvents() then stores an empty string.
            String[] split = events.split(SPLIT_KEY);
            ArrayList<EventRecord> arrayList = new ArrayList<>(split.length);
            for (String e : split) {
                if (!TextUtils.isEmpty(e)) {
                    arrayList.add(EventRecord.fromJson(e));
                }
            }
            // Records that fromJson could not read are dropped here, because saveEvents() writes
            // only non-null entries.
            saveEvents(arrayList);
            // The flag stops later init() calls from converting the legacy value again.
            putBooleanPref("is_data_migrated_key", true);
        }
    }

    /**
     * A null or empty list is stored as an empty string, which loadEvents() reads back as an empty
     * list.
     */
    public static void saveEvents(ArrayList<EventRecord> events) {
        String value = "";

        if (events != null && events.size() != 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < events.size(); ++i) {
                if (events.get(i) == null) {
                    continue;
                }
                array.put(events.get(i).toJson());
            }
            value = array.toString();
        }
        putStringPref("game_events_key", value);
    }

    private static void putBooleanPref(String key, boolean value) {
        try {
            // apply() writes to disk asynchronously, but the in-memory preferences see the new
            // value at once.
            getPrefs().edit().putBoolean(key, value).apply();
        }
        catch (NullPointerException e) {
            Logger.logException(e);
        }
    }

    private static void putStringPref(String key, String value) {
        try {
            getPrefs().edit().putString(key, value).apply();
        }
        catch (NullPointerException e) {
            Logger.logException(e);
        }
    }

    private static boolean getBooleanPref(String key, boolean value) {
        try {
            return getPrefs().getBoolean(key, value);
        }
        catch (NullPointerException e) {
            Logger.logException(e);
            return value;
        }
    }

    private static SharedPreferences getPrefs() {
        if (null == appContext) {
            return null;
        }
        return appContext.getSharedPreferences("com.netease.mpay.anti_addiction_store", Context.MODE_PRIVATE);
    }

}
