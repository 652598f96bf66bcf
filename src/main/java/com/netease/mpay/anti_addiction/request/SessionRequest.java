/*
 * Session requests that carry the player's EventRecord. The body is a JSON object of nine identity
 * fields from buildJsonParams(), and the signature appends that JSON after the verb and path, so
 * the body is covered as well. Replies become ClientEnterResponse, with the "rm" code mapped to a
 * risk level from 0 to 4. getParams() offers the same nine fields as form pairs.
 */
package com.netease.mpay.anti_addiction.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.AntiAddictionManager2;
import com.netease.mpay.anti_addiction.EventRecord;
import com.netease.mpay.widget.StringUtils;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionRequest extends AasRequest {

    /**
     * Source of every body, form and signature field; getParams and buildJsonParams dereference it
     * without a null check.
     */
    protected EventRecord userInfo;

    public SessionRequest(String baseUrl, String token, int method, String apiPath, EventRecord userInfo) {
        super(baseUrl, token, method, apiPath);
        this.userInfo = userInfo;
    }

    /**
     * Maps the rm code to a risk level; 3 when it is missing or not recognised.
     */
    public int parseRiskLevel(String rm) {
        // The first character picks the group. Traced results: "0…" is 0, "10" is 0, "12" is 1,
        // "19" is 1, "14" is 2, "15" is 3, "20" is 4, and "21" or "3" is 3.
        if (!TextUtils.isEmpty(rm)) {
            String s1 = rm.substring(0, 1);
            if ("0".equals(s1)) {
                return 0;
            } else if ("1".equals(s1)) {
                int s2num = -1;
                try {
                    // A lone "1" throws IndexOutOfBounds and a non-digit second character throws
                    // NumberFormatException. Either way s2num stays -1, which gives 3.
                    s2num = Integer.parseInt(rm.substring(1, 2));
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    Logger.logError(e);
                } catch (Exception e) {
                    Logger.logError(e);
                }
                if (0 == s2num) {
                    return 0;
                } else if (1 <= s2num && s2num <= 3) {
                    return 1;
                } else if (9 == s2num) {
                    return 1;
                } else if (4 == s2num) {
                    return 2;
                } else {
                    return 3;
                }
            } else if ("2".equals(s1)) {
                String s2 = "";
                try {
                    // A lone "2" throws here and s2 stays "", which gives 3.
                    s2 = rm.substring(1, 2);
                } catch (Exception e) {
                    Logger.logError(e);
                }
                if ("0".equals(s2)) {
                    return 4;
                } else {
                    return 3;
                }
            }
        }
        return 3;
    }

    protected ClientEnterResponse parseEnterResponse(Context unused, JSONObject jsonObject) {
        ClientEnterResponse response = new ClientEnterResponse();

        // A null object returns a response with nothing read from the reply.
        if (null == jsonObject) {
            return response;
        }

        // The opt* getters give 0 or "" for missing keys, so a partial reply still parses.
        response.serverNow = jsonObject.optInt("server_now");
        response.code = jsonObject.optInt("code");
        response.subcode = jsonObject.optInt("subcode");
        response.status = jsonObject.optString("status");
        response.roleEnterSn = jsonObject.optString("role_enter_sn");
        response.onlineTimeLimit = jsonObject.optInt("online_time_limit");
        response.onlineTimeSum = jsonObject.optInt("online_time_sum");
        response.onlineTimeLeft = jsonObject.optInt("online_time_left");
        response.onlineMsg = jsonObject.optString("online_msg");
        response.msgTip = jsonObject.optString("msg_tip");
        response.msg = jsonObject.optString("msg");
        response.warning = jsonObject.optString("warning");
        response.curfewStartTime = jsonObject.optString("curfew_start_time");
        response.curfewEndTime = jsonObject.optString("curfew_end_time");
        response.dateType = jsonObject.optInt("date_type");
        response.nextTimingTime = jsonObject.optInt("next_timing_time");

        // A missing "rm" reads as "", which gives 3.
        response.riskLevel = parseRiskLevel(jsonObject.optString("rm"));

        return response;
    }

    @Override
    public ArrayList<KeyValue> getParams(Context unused) {
        ArrayList<KeyValue> params = new ArrayList<>();

        // The same nine keys as buildJsonParams, with aid and hostid converted to strings and
        // roleid set to "0" when empty.
        params.add(new StringParam("platform", userInfo.platform));
        params.add(new StringParam("udid", userInfo.udid));
        params.add(new StringParam("aid", "" + userInfo.aid));
        params.add(new StringParam("sdkuid", userInfo.sdkuid));
        params.add(new StringParam("login_channel", userInfo.loginChannel));
        params.add(new StringParam("hostid", "" + userInfo.hostId));
        params.add(new StringParam("roleid", TextUtils.isEmpty(userInfo.roleId) ? "0" : userInfo.roleId));
        params.add(new StringParam("client_login_sn", userInfo.clientLoginSn));
        params.add(new StringParam("role_enter_sn", userInfo.roleEnterSn));

        return params;
    }

    @Override
    protected Object parseContent(Context context, JSONObject jsonObject) {
        return parseEnterResponse(context, jsonObject);
    }

    @Override
    protected String signRequest() {
        try {
            StringBuffer buffer = new StringBuffer();
            if (0 == httpMethod) {
                buffer.append("GET");
            } else if (1 == httpMethod) {
                buffer.append("POST");
            }
            String url = buildUrl();

            String domain = new URL(url).getHost();

            try {
                String tempUrl = url.substring(url.indexOf(domain) + domain.length());
                int startIndex = tempUrl.indexOf("/");
                buffer.append((0 == startIndex) ? tempUrl : tempUrl.substring(startIndex));
            } catch (Exception e) {
                //ignored
            }

            // The signature ends with the JSON body. The sent body comes from a separate
            // buildJsonParams() call made after the headers, so the two match only if userInfo
            // does not change between them.
            buffer.append(buildJsonParams().toString());

            Logger.logDebug("X-Client-Sign:" + buffer.toString());
            // Returns null on any failure, including a null userInfo, which the Throwable catch
            // absorbs.
            return hmacSha256Hex(buffer.toString().getBytes("utf-8"), AntiAddictionManager2.getInstance().getSignKey().getBytes("utf-8"));
        } catch (UnsupportedEncodingException|MalformedURLException e) {
            Logger.logError(e);
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return null;
    }

    @Override
    public HashMap<String, String> getHeaders(Context context) {
        // The JSON content type matches the raw body that SignedRequest sends.
        HashMap<String, String> headers = new HashMap<>();

        // header - content-type
        headers.put("Content-type", "application/json");

        // header - accept
        headers.put("Accept", "application/json");

        // header - x-client-sign
        headers.put("X-Client-Sign", signRequest());

        // build user-agent
        try {
            String deviceType = Build.MODEL;
            String deviceInfo = "";
            //设备SDK编号
            deviceInfo += ";" + String.valueOf(Build.VERSION.SDK_INT);
            // Same agent format as the query requests, with the model cut to 50 characters.
            String userAgent = " " + "Anti-Addiction" + "/" + "1.0.0" + " " + "(" + ((deviceType.length() > 50) ? StringUtils.safeSubstring(deviceType, 0, 50) : deviceType) + deviceInfo + ")";
            headers.put("User-agent", userAgent);
        } catch (Exception e) {
            headers.put("User-agent", "Anti-Addiction/a1.0.0");
        }

        return headers;
    }

    /**
     * Builds a new object on every call. org.json's put drops a key whose value is null, so null
     * fields are absent from the body. A JSONException is logged and the keys added so far are
     * returned.
     */
    public JSONObject buildJsonParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", userInfo.platform);
            jsonObject.put("udid", userInfo.udid);
            jsonObject.put("aid", userInfo.aid);
            jsonObject.put("sdkuid", userInfo.sdkuid);
            jsonObject.put("login_channel", userInfo.loginChannel);
            jsonObject.put("hostid", userInfo.hostId);
            // "0" stands in for a null or empty role id, the same as in getParams.
            jsonObject.put("roleid", TextUtils.isEmpty(userInfo.roleId) ? "0" : userInfo.roleId);
            jsonObject.put("client_login_sn", userInfo.clientLoginSn);
            jsonObject.put("role_enter_sn", userInfo.roleEnterSn);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return jsonObject;
    }
}
