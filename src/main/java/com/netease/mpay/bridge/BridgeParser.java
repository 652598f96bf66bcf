/*
 * Turns JSON text from the bridge into LoginInfo and PayResult models and splits query strings
 * into a map. Each JSON parser copies a fixed set of keys with optString, so a missing key becomes
 * an empty string rather than null. Text that cannot be parsed as a JSON object is logged and
 * yields null, so callers must null-check the result.
 */
package com.netease.mpay.bridge;

import com.netease.mpay.Logger;
import com.netease.mpay.bridge.model.LoginInfo;
import com.netease.mpay.bridge.model.PayResult;
import com.netease.mpay.widget.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class BridgeParser {

    public static LoginInfo parseLoginInfo(String loginResponseString) {
        try {
            JSONObject jsonObject = new JSONObject(loginResponseString);
            LoginInfo info = new LoginInfo();
            info.setCookie(jsonObject.optString("cookie"));
            info.setIp(jsonObject.optString("ip"));
            info.setSign(jsonObject.optString("sign"));
            info.setToken(jsonObject.optString("token"));
            info.setExtra(jsonObject.optString("extra"));
            return info;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public static PayResult parsePayResult(String payResultString) {
        try {
            JSONObject jsonObject = new JSONObject(payResultString);
            PayResult result = new PayResult();
            result.setResultStatus(jsonObject.optString("resultStatus"));
            result.setResult(jsonObject.optString("result"));
            result.setMemo(jsonObject.optString("memo"));
            result.setExtendInfo(jsonObject.optString("extendInfo"));
            return result;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Delegates to StringUtils.parseQueryParams, which decides the map's contents and what null or
     * empty input gives.
     */
    public static Map<String, String> parseParams(String params) {
        return StringUtils.parseQueryParams(params);
    }

}
