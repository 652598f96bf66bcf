/*
 * Stateless text helpers for request bodies and signature sources: query-string joining, JSON
 * merging, a Base64 check, and conversions between JSON and maps. JSON to map recurses through
 * toMap and toValue, and map to JSON recurses through mapToJson and toJson, so nesting converts at
 * any depth. The map side always builds TreeMaps, so keys come out sorted whatever their JSON
 * order. showAlertDialog is the one UI helper and posts its work to the UI thread.
 */
package com.netease.ntunisdk.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String, JSON and map helpers for the request bodies, signatures and stored order lists.
 */
public class StrUtil {
    private static String sKey = "";

    /**
     * Joins the map as k1=v1&k2=v2. With sort the keys are in ascending order; with encode each
     * value is URL-encoded as UTF-8. A null value is written as an empty one.
     */
    public static String createLinkString(Map<String, String> params, boolean sort, boolean encode) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        // Without sort, the map's own iteration order is used, so a HashMap gives no fixed order.
        List<String> keys = new ArrayList<String>(params.keySet());
        if (sort) {
            // Natural String order is case-sensitive: "Z" sorts before "a".
            java.util.Collections.sort(keys);
        }
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            if (encode) {
                try {
                    // Form encoding: a space becomes "+" and "a&b" becomes "a%26b". Keys are never
                    // encoded.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // "&" only goes between pairs. Example: {b=2, a=null} sorted gives "a=&b=2".
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * Adds the keys and values to the JSON object in json; a value already there is replaced. An
     * unreadable json gives a new object holding only the given pairs.
     */
    public static String getAppendedJsonStr(String json, String[] keys, String[] values) {
        JSONObject obj;
        try {
            // A null or empty json starts from an empty object.
            obj = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            obj = new JSONObject();
        }
        try {
            // Pairs stop at the shorter array: 3 keys with 2 values add 2 pairs. The try wraps the
            // whole loop, so a JSONException skips every pair after it.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                obj.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static boolean isBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Whitespace is dropped first, so line-wrapped Base64 still passes.
        String s = str.replaceAll("\\s", "");
        // The length must be a multiple of 4 and padding may only end the text: "QQ==" passes,
        // while "QQ=" and "Q=Q=" fail. The URL-safe characters '-' and '_' are rejected.
        if (s.length() % 4 != 0 || !s.matches("[A-Za-z0-9+/]*={0,2}")) {
            return false;
        }
        try {
            Base64.decode(s, Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * JSON text to a sorted map: objects become TreeMaps, arrays become TreeSets (or lists when
     * their items cannot be ordered), numbers and booleans keep their JSON types. The map type is
     * left to the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> jsonToMapSet(String json) throws JSONException {
        // The cast is unchecked; an invalid json string throws JSONException from the constructor.
        return (Map<String, T>) toMap(new JSONObject(json));
    }

    private static Map<String, Object> toMap(JSONObject obj) throws JSONException {
        Map<String, Object> map = new TreeMap<String, Object>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(obj.get(key)));
        }
        return map;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            // TreeSet sorts and drops duplicates, so [3,1,3] becomes [1,3]. Items that cannot be
            // compared keep the list in JSON order: mixed types, or an Integer next to a Long,
            // throw ClassCastException; nested objects throw even alone; a JSON null item throws
            // NullPointerException.
            try {
                return new TreeSet(list);
            } catch (ClassCastException e) {
                return list;
            } catch (NullPointerException e) {
                return list;
            }
        }
        // JSON null becomes Java null, which a TreeMap accepts as a value.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /**
     * JSON object of string values to a map of strings; nested values keep their JSON text.
     */
    public static Map<String, String> jsonToStrMap(JSONObject obj) {
        Map<String, String> map = new TreeMap<String, String>();
        if (obj == null) {
            return map;
        }
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns 5 into "5", true into "true" and a JSON null into "null".
            map.put(key, obj.optString(key));
        }
        return map;
    }

    /**
     * Map to JSON: nested maps become objects and collections become arrays.
     */
    public static JSONObject mapToJson(Map<String, ?> map) {
        JSONObject obj = new JSONObject();
        if (map == null) {
            return obj;
        }
        try {
            // The try wraps the loop, so a JSONException, such as from a NaN value, returns only
            // the entries put before it.
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                obj.put(entry.getKey(), toJson(entry.getValue()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    private static Object toJson(Object value) {
        if (value instanceof Map) {
            return mapToJson((Map<String, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) value) {
                array.put(toJson(o));
            }
            return array;
        }
        // Null becomes JSONObject.NULL so the key is kept. Anything that is neither a map nor a
        // collection is put as it is.
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * Keeps the server key that the channel config names (UNISDK_SERVER_KEY).
     */
    public static void setKey(String key) {
        // A null key is stored as "", so sKey is never null.
        sKey = key == null ? "" : key;
    }

    /**
     * A config value with surrounding white space removed.
     */
    public static String validate(String value) {
        // Null passes through unchanged instead of becoming "".
        return value == null ? null : value.trim();
    }

    /**
     * Shows a plain message with an OK button; used to tell the developer about missing config.
     */
    public static void showAlertDialog(final Activity activity, final String title, final String msg) {
        if (activity == null) {
            return;
        }
        // Posting through runOnUiThread lets worker threads call this; on the UI thread it runs at
        // once. The OK button has no listener and only dismisses the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
