/*
 * Base of every server request. Subclasses fix the HTTP method and path in their constructor, then
 * override buildParams (or getParams) and one of the parse hooks. The caller sends the request and
 * passes the raw status and bytes to parseResponse, which returns either the parsed result or a
 * ServerException. JSON errors raised inside the hooks become code -1 here, so subclasses may use
 * the throwing getters freely.
 */
package com.netease.mpay.server.request;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.server.ServerCodes;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.TimeSync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One call of a server API: method (0 = GET, 1 = POST), path below the base URL, parameters,
 * headers and the parsing of the reply into T.
 *
 * A reply with a 2xx status is a JSON object whose fields the request reads from the top level.
 * Any other status carries {"code": N, "reason": "..."} and becomes ServerException(N, reason);
 * a 5xx reply without that object becomes code -3, an unreadable reply code -1.
 */
public abstract class ApiRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    protected final int httpMethod;
    protected final String apiPath;

    public ApiRequest(int method, String path) {
        this.httpMethod = method;
        this.apiPath = path;
    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public String getApiPath() {
        return apiPath;
    }

    /** The request's own parameters; subclasses override this or getParams. */
    public ArrayList<KeyValue> buildParams(Context context) {
        return new ArrayList<KeyValue>();
    }

    public ArrayList<KeyValue> getParams(Context context) {
        // The default delegation lets a subclass override either method; callers should use
        // getParams.
        return buildParams(context);
    }

    public HashMap<String, String> getHeaders(Context context) {
        return new HashMap<String, String>();
    }

    public String getUrl(Activity activity, String baseUrl) {
        // Plain concatenation: apiPath begins with "/", so a base URL ending in "/" would give a
        // double slash.
        return baseUrl + apiPath;
    }

    /** Turns the raw answer into the result, or into the ServerException it stands for. */
    public Object parseResponse(Context context, TimeSync.FetchResult result) throws ServerException {
        // A null body is read as empty text, and the bytes are always decoded as UTF-8.
        String text = result.content != null ? new String(result.content, java.nio.charset.StandardCharsets.UTF_8) : "";
        JSONObject json = null;
        try {
            // A blank body becomes {} so that a 2xx with no content still reaches the parse hooks;
            // an unparsable body leaves json null and is only logged at this point.
            json = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        if (!ServerCodes.isValid(result.status)) {
            if (json != null && json.has("code")) {
                // Example: a 404 with {"code":1301,"reason":"x"} gives code 1301 and detail "x";
                // without reason the msg field is used, and with neither the detail is empty. A
                // non-numeric code becomes 0.
                throw new ServerException(json.optInt("code"), json.optString("reason", json.optString("msg")), json);
            }
            // Example: a 503 HTML page gives code -3, detail "HTTP 503" and param 0 = 503; a 404
            // without a code field gives -1.
            throw new ServerException(result.status >= 500 ? ServerException.CODE_SERVER_FAILURE : ServerException.CODE_BAD_RESPONSE,
                    "HTTP " + result.status, null, result.status);
        }
        if (json == null) {
            // Reached only for a 2xx whose body was not JSON.
            throw new ServerException(ServerException.CODE_BAD_RESPONSE, "bad response", null, result.status);
        }
        try {
            return parseContent(context, json);
        } catch (JSONException e) {
            Logger.logException(e);
            // A hook that hits a missing required key lands here as -1, and the exception keeps
            // the reply and the status for the caller.
            throw new ServerException(ServerException.CODE_BAD_RESPONSE, e.getMessage(), json, result.status);
        }
    }

    // The three parse hooks are one chain: a request overrides whichever it names.
    protected Object parseContent(Context context, JSONObject json) throws JSONException {
        return parseResult(context, json);
    }

    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        return parseResponse(context, json);
    }

    protected Object parseResponse(Context context, JSONObject json) throws JSONException {
        // End of the chain: a request that overrides none of the hooks gets the JSONObject itself
        // as its result.
        return json;
    }

    protected static String getString(JSONObject json, String key) throws JSONException {
        return json.getString(key);
    }

    /** The text value, or null when the key is missing or null. */
    protected static String optString(JSONObject json, String key) {
        // isNull covers both a missing key and JSON null; other values come back as text, e.g. a
        // number 5 as "5".
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    protected static String readString(JSONObject json, String key) {
        return optString(json, key);
    }

    protected static int getInt(JSONObject json, String key) throws JSONException {
        return json.getInt(key);
    }

    protected static int optInt(JSONObject json, String key, int defValue) {
        // A null object gives the default instead of throwing, like the other opt helpers below.
        return json == null ? defValue : json.optInt(key, defValue);
    }

    protected static boolean getBoolean(JSONObject json, String key) throws JSONException {
        return json.getBoolean(key);
    }

    protected static JSONObject getJsonObject(JSONObject json, String key) throws JSONException {
        return json.getJSONObject(key);
    }

    protected static JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
        return json.getJSONObject(key);
    }

    protected static JSONObject optJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    protected static JSONArray optJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    @Override
    public String toString() {
        // Any method other than POST prints as GET, e.g. "AvatarRequest(GET
        // /games/g1/orders/42/payments/qrcode)".
        return getClass().getSimpleName() + "(" + (httpMethod == POST ? "POST " : "GET ") + apiPath + ")";
    }
}
