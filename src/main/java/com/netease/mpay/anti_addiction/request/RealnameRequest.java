/*
 * Signed GET to /is_need_realname with udid, sdkuid, login channel and platform in the query,
 * built into apiPath at construction. The reply's code, subcode, force_realname and msg are read
 * into a RealnameResponse.
 */
package com.netease.mpay.anti_addiction.request;

import android.content.Context;
import android.os.Build;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.StringUtils;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RealnameRequest extends AasRequest {

    public RealnameRequest(String baseUrl, String token, String udid, String sdkuid, String loginChannel, String platform) {
        super(baseUrl, token, 0, buildQueryString("/is_need_realname", udid, sdkuid, loginChannel, platform));
    }

    private static String buildQueryString(String apiPath, String udid, String sdkuid, String loginChannel, String platform) {
        try {
            ArrayList<KeyValue> params = new ArrayList<>();
            // Unlike the status query, all four parameters are always added.
            params.add(new StringParam("udid", udid));
            params.add(new StringParam("sdkuid", sdkuid));
            params.add(new StringParam("login_channel", loginChannel));
            params.add(new StringParam("platform", platform));
            return apiPath + "?" + StringUtils.buildQuery(params);
        } catch (Exception e) {
            Logger.logError(e);
            return apiPath;
        }
    }

    protected RealnameResponse parseRealnameResponse(Context unused, JSONObject jsonObject) {
        RealnameResponse response = new RealnameResponse();
        try {
            // Missing keys read as 0 for code and subcode, false for force_realname and "" for
            // msg.
            response.code = jsonObject.optInt("code");
            response.subcode = jsonObject.optInt("subcode");
            response.forceRealname = jsonObject.optBoolean("force_realname");
            response.msg = jsonObject.optString("msg");
        } catch (Exception e) {
            Logger.logError(e);
        }
        return response;
    }

    @Override
    public ArrayList<KeyValue> getParams(Context unused) {
        // The parameters are already in the URL.
        return null;
    }

    @Override
    protected Object parseContent(Context context, JSONObject jsonObject) {
        return parseRealnameResponse(context, jsonObject);
    }

    @Override
    public HashMap<String, String> getHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();

        // header - content-type
        headers.put("Content-type", "application/x-www-form-urlencoded");

        // header - accept
        headers.put("Accept", "application/json");

        // header - x-client-sign
        headers.put("X-Client-Sign", signRequest());

        try {
            String deviceType = Build.MODEL;
            String deviceInfo = "";
            //设备SDK编号
            deviceInfo += ";" + String.valueOf(Build.VERSION.SDK_INT);
            // Same agent format as the status query, with the model cut to 50 characters.
            String userAgent = " " + "Anti-Addiction" + "/" + "1.0.0" + " " + "(" + ((deviceType.length() > 50) ? StringUtils.safeSubstring(deviceType, 0, 50) : deviceType) + deviceInfo + ")";
            headers.put("User-agent", userAgent);
        } catch (Exception e) {
            // Same fallback as the status query, but the cause is also logged here.
            headers.put("User-agent", "Anti-Addiction/a1.0.0");
            Logger.logError(e);
        }

        return headers;
    }
}
