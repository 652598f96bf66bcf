/*
 * Signed GET to /client_query_aas. The query string is built into apiPath at construction, so
 * getParams returns null and the signature covers the query. The reply's aas_guide, age_range,
 * code and subcode are read into an AasStatusResponse.
 */
package com.netease.mpay.anti_addiction.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.StringUtils;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ClientQueryRequest extends AasRequest {

    public ClientQueryRequest(String baseUrl, String token, String clientLoginSn, String sdkuid, String loginChannel, String platform) {
        super(baseUrl, token, 0, buildQueryString("/client_query_aas", clientLoginSn, sdkuid, loginChannel, platform));
    }

    private static String buildQueryString(String apiPath, String clientLoginSn, String sdkuid, String loginChannel, String platform) {
        try {
            ArrayList<KeyValue> params = new ArrayList<>();
            // client_login_sn is added only when non-empty; the other three are always added, even
            // when null or empty.
            if (!TextUtils.isEmpty(clientLoginSn)) {
                params.add(new StringParam("client_login_sn", clientLoginSn));
            }
            params.add(new StringParam("sdkuid", sdkuid));
            params.add(new StringParam("login_channel", loginChannel));
            params.add(new StringParam("platform", platform));
            return apiPath + "?" + StringUtils.buildQuery(params);
        } catch (Exception e) {
            Logger.logError(e);
            return apiPath;
        }
    }

    /**
     * optInt yields 0 for missing or non-numeric keys, so absent fields read as 0; msg is not set.
     */
    protected AasStatusResponse parseQueryResponse(Context unused, JSONObject jsonObject) {
        AasStatusResponse response = new AasStatusResponse();
        try {
            response.aasGuide = jsonObject.optInt("aas_guide");
            response.ageRange = jsonObject.optInt("age_range");
            response.code = jsonObject.optInt("code");
            response.subcode = jsonObject.optInt("subcode");
        } catch (Exception e) {
            Logger.logError(e);
        }
        return response;
    }

    @Override
    public ArrayList<KeyValue> getParams(Context unused) {
        return null;
    }

    @Override
    protected Object parseContent(Context context, JSONObject jsonObject) {
        return parseQueryResponse(context, jsonObject);
    }

    @Override
    public HashMap<String, String> getHeaders(Context context) {
        // Signing happens while the headers are built, so the manager's sign key must be readable
        // at this point.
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
            // Example: model "M" on SDK 33 gives " Anti-Addiction/1.0.0 (M;33)", leading space
            // included. Models longer than 50 characters are cut to 50.
            String userAgent = " " + "Anti-Addiction" + "/" + "1.0.0" + " " + "(" + ((deviceType.length() > 50) ? StringUtils.safeSubstring(deviceType, 0, 50) : deviceType) + deviceInfo + ")";
            headers.put("User-agent", userAgent);
        } catch (Exception e) {
            // A null Build.MODEL throws at length() and lands on this fixed agent.
            headers.put("User-agent", "Anti-Addiction/a1.0.0");
        }

        return headers;
    }
}
