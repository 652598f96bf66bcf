/*
 * Wraps the JSON stored under NEP_SwitchAccount_Config: a quick-switch flag, two password-recovery
 * URLs and a table of error codes. query() fills an instance through ConfigQuery.queryCfg. Without
 * parsed JSON, quick switch counts as enabled and the other getters return null.
 */
package com.netease.epay.sdk.base.qconfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SwitchAccountConfig implements IConfigFromJson {
    private JSONObject json;
    private Map<String, UrsErr> ursErrMap;

    public static class UrsErr {
        public String msg;
        public boolean isAlert;
        public String btnTitle;
        public String url;

        public UrsErr() {
        }

        /**
         * msg is resolved indirectly: the code entry's msg names a key in ursMsg. Example: code
         * 422 has msg "005", so msg becomes ursMsg["005"]; a key missing from ursMsg gives the
         * fallback string. If either object is null, every field keeps its default.
         */
        public UrsErr(JSONObject ursErrJson, JSONObject ursMsgJson) {
            if (ursErrJson != null && ursMsgJson != null) {
                msg = ursMsgJson.optString(ursErrJson.optString("msg"), "系统错误，请稍后再试");
                isAlert = ursErrJson.optBoolean("isAlert", false);
                url = ursErrJson.optString("url");
                btnTitle = ursErrJson.optString("btnTitle");
            }
        }
    }

    public static SwitchAccountConfig query() {
        SwitchAccountConfig gegawayUrpConfig = new SwitchAccountConfig();
        ConfigQuery.getInstance().queryCfg("NEP_SwitchAccount_Config", gegawayUrpConfig);
        return gegawayUrpConfig;
    }

    /**
     * With JSON present, an absent enableQuickSwitch reads false; with no JSON at all the method
     * returns true.
     */
    public boolean isEnableQuickSwitch() {
        if (json != null) {
            return json.optBoolean("enableQuickSwitch");
        } else {
            return true;
        }
    }

    public String getPhonelUrl() {
        if (json != null) {
            return json.optString("ursPhoneForgetPasswordUrl");
        }
        return null;
    }

    public String getMailUrl() {
        if (json != null) {
            return json.optString("ursEmailForgetPasswordUrl");
        }
        return null;
    }

    /**
     * On the first call with JSON, builds ursErrMap from every ursErr entry and keeps it for later
     * calls. An unknown code returns null.
     */
    public UrsErr getUrsErrByCode(String ursErrorCode) {
        if (json != null) {
            if (ursErrMap == null) {
                ursErrMap = new HashMap<>();
                JSONObject ursMsgJson = json.optJSONObject("ursMsg");
                JSONObject ursErrJson = json.optJSONObject("ursErr");
                if (ursErrJson != null) {
                    Iterator<String> codes = ursErrJson.keys();
                    while (codes.hasNext()) {
                        String code = codes.next();
                        JSONObject codeJson = ursErrJson.optJSONObject(code);
                        UrsErr ursErr = new UrsErr(codeJson, ursMsgJson);
                        ursErrMap.put(code, ursErr);
                    }
                }
            }
            return ursErrMap.get(ursErrorCode);
        }
        return null;
    }


    @Override
    public IConfigFromJson json(JSONObject json) {
        this.json = json;
        return this;
    }
}
