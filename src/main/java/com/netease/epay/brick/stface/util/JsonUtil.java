/*
 * Puts a key and value into a JSONObject, skipping a null object and printing and swallowing any
 * JSONException, so callers need no try block.
 */
package com.netease.epay.brick.stface.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static void putSafely(JSONObject  jsonObject, String key, Object value) {
        if(jsonObject == null){
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
