/*
 * Parses a JSON object reply into public fields for state, description, rank, time, key, domain
 * and token.
 */
package com.netease.mpay.server.response.token;

import com.netease.mpay.server.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DomainTokenResponse extends BaseResponse {
    public String state;
    public String description;

    public long rank;

    public long time;
    public String key;
    public String domain;
    public String token;

    public DomainTokenResponse(String response) throws JSONException {
        // Malformed text throws JSONException, and a top-level value that is not an object, such
        // as a JSON array, fails the cast with ClassCastException.
        JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
        // The opt getters do not throw on missing keys: a missing string becomes empty and a
        // missing number becomes 0. The JSON key desc fills description.
        state = jsonObject.optString("state");
        description = jsonObject.optString("desc");
        rank = jsonObject.optLong("rank");
        time = jsonObject.optLong("time");
        key = jsonObject.optString("key");
        domain = jsonObject.optString("domain");
        token = jsonObject.optString("token");
    }
}
