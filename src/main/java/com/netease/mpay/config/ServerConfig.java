/*
 * Holds settings as fields saved under snake_case keys through the ConfigBase put and take
 * methods: service texts, polling times, rule texts and several JSON blocks. Getters derive values
 * from them: polling interval and timeout per result type in milliseconds, the point list and
 * e-card state from depositJson, links from onePass and key-value pairs from aasCountryCodes.
 * isLocalVersion compares a given version with the stored one.
 */
package com.netease.mpay.config;

import com.netease.mpay.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig extends ConfigBase {

    /**
     * Filled by getLink from one entry of onePass.
     */
    public static class LinkInfo {
        public String title = null;
        public String url = null;
    }

    /**
     * Chooses which fields getPollingInterval and getPollingTimeout read.
     */
    public enum PayResultType {
        PAY_RESULT,
        MCARD_PAY_RESULT,
        QR_CODE_PAY_RESULT
    }

    /**
     * Static, so one value is shared by every instance; when positive, getPointList appends it to
     * the point list.
     */
    public static Integer extraPoint = null;

    public long version = 0;
    public long structVersion = 0;
    public ArrayList<String> uppayPackages = new ArrayList<String>();
    public ArrayList<String> externalUrlPrefixes = new ArrayList<String>();
    public ArrayList<String> webWhiteList = new ArrayList<String>();

    public int netTestLimitTime = 3;
    /**
     * 600000, that is ten minutes in milliseconds; loadFields uses the same value when the key is
     * missing.
     */
    public long netTestLimitInterval = 10 * 60 * 1000;

    // 客服信息
    public String serviceMailbox = "";
    public String serviceUrsFindPwd = "";
    public String serviceUrsAppeal = "";
    public String serviceYdAppeal = "";
    public String serviceYdRegAgreement = "";
    public String serviceYdPrivacyAgreement = "";
    public String servicePrivacyAgreement = "";

    public JSONObject escapeDictionary = null;

    // 轮询相关
    public long pollingInterval = 0;
    public long pollingTimeout = 0;
    public long pollingIntervalOfPayResult = 0;
    public long pollingTimeoutOfPayResult = 0;
    // 卡密支付轮询相关
    public long pollingIntervalOfMcardResult = 0;
    public long pollingTimeoutOfMcardResult = 0;

    // 最近使用账号
    public int recentAccounts = 0;

    // 规则声明
    public String rulesSummary = null;
    public String rulesDetail = null;
    public String rulesDeposit = null;
    public String rulesPayment = null;

    public JSONArray aasCountryCodes = null;
    public JSONObject depositJson = null;
    public JSONObject onePass = null;
    public String ownershipConfirm = null;
    public String overseaConfirm = null;
    // 不合法实名制规则相关
    public String invalidRealnameRuleHeader = null;
    public String realnameTip = null;
    @Deprecated
    public String invalidRealnameTimeout = null;

    /**
     * PAY_RESULT and MCARD_PAY_RESULT use their own field while QR_CODE_PAY_RESULT falls through
     * to pollingInterval, and the chosen value is multiplied by 1000. For example
     * pollingIntervalOfPayResult = 3 gives 3000, and 0 or a negative value gives the 2000 default.
     */
    public long getPollingInterval(PayResultType type) {
        long interval = pollingInterval;
        switch(type) {
            case PAY_RESULT:
                interval = pollingIntervalOfPayResult;
                break;
            case MCARD_PAY_RESULT:
                interval = pollingIntervalOfMcardResult;
                break;
            default:
                break;
        }
        if (interval > 0) {
            return interval * 1000;
        } else {
            return 2 * 1000;
        }
    }

    /**
     * Expects onePass to map key to an object with "title" and "url" strings; a missing key or
     * field throws JSONException and a null onePass throws NullPointerException, both ending in
     * null.
     */
    public LinkInfo getLink(String key) {
        try {
            JSONObject oj = onePass.getJSONObject(key);
            LinkInfo info = new LinkInfo();
            info.title = oj.getString("title");
            info.url = oj.getString("url");
            return info;
        } catch (NullPointerException e) {
            Logger.logException(e);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Each key must be the one loadFields reads; null or empty lists and null JSON values write no
     * key at all.
     */
    @Override
    void saveFields(HashMap<String, String> map) {
        putLong(map, "version", version);
        putLong(map, "struct_version", structVersion);
        putList(map, "uppay_package", uppayPackages, EncodingMode.MODE_TEXT);
        putList(map, "external_url_prefixes", externalUrlPrefixes, EncodingMode.MODE_TEXT);
        putList(map, "web_white_list", webWhiteList, EncodingMode.MODE_TEXT);
        putInt(map, "net_test_limit_time", netTestLimitTime);
        putLong(map, "net_test_limit_interval", netTestLimitInterval);
        putString(map, "service_mailbox", serviceMailbox);
        putString(map, "service_urs_find_pwd", serviceUrsFindPwd);
        putString(map, "service_urs_appeal", serviceUrsAppeal);
        putString(map, "service_yd_appeal", serviceYdAppeal);
        putString(map, "service_yd_reg_agreement", serviceYdRegAgreement);
        putString(map, "service_yd_privacy_agreement", serviceYdPrivacyAgreement);
        putString(map, "service_privacy_agreement", servicePrivacyAgreement);
        putJsonObject(map, "escape_dictionary", escapeDictionary);
        putLong(map, "polling_interval", pollingInterval);
        putLong(map, "polling_timeout", pollingTimeout);
        putLong(map, "polling_interval_of_mcard_result", pollingIntervalOfMcardResult);
        putLong(map, "polling_timeout_of_mcard_result", pollingTimeoutOfMcardResult);
        putLong(map, "polling_interval_of_pay_result", pollingIntervalOfPayResult);
        putLong(map, "polling_timeout_of_pay_result", pollingTimeoutOfPayResult);
        putInt(map, "recent_accounts", recentAccounts);
        putString(map, "rules_summary", rulesSummary);
        putString(map, "rules_detail", rulesDetail);
        putString(map, "rules_deposit", rulesDeposit);
        putString(map, "rules_payment", rulesPayment);
        putJsonArray(map, "aas_country_codes", aasCountryCodes);
        putJsonObject(map, "deposit_json", depositJson);
        putJsonObject(map, "one_pass", onePass);
        putString(map, "ownership_confirm", ownershipConfirm);
        putString(map, "oversea_confirm", overseaConfirm);
        putString(map, "invalid_realname_rule_header", invalidRealnameRuleHeader);
        putString(map, "realname_tip", realnameTip);
        putString(map, "invalid_realname_timeout", invalidRealnameTimeout);
    }

    @Override
    void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context) {
        // version falls back to 0, but structVersion and recentAccounts fall back to the values
        // already in their fields, 0 for a new instance.
        version = takeLong(map, "version", 0);
        structVersion = takeLong(map, "struct_version", this.structVersion);
        uppayPackages = takeStringList(map, "uppay_package", EncodingMode.MODE_TEXT);
        externalUrlPrefixes = takeStringList(map, "external_url_prefixes", EncodingMode.MODE_TEXT);
        webWhiteList = takeStringList(map, "web_white_list", EncodingMode.MODE_TEXT);
        netTestLimitTime = takeInt(map, "net_test_limit_time", 3);
        netTestLimitInterval = takeLong(map, "net_test_limit_interval", 10 * 60 * 1000);
        // Missing strings load as "" even where the declared default is null, and missing or
        // unparsable JSON loads as an empty JSON container, so the getters below see non-null
        // objects.
        serviceMailbox = takeStringOr(map, "service_mailbox", "");
        serviceUrsFindPwd = takeStringOr(map, "service_urs_find_pwd", "");
        serviceUrsAppeal = takeStringOr(map, "service_urs_appeal", "");
        serviceYdAppeal = takeStringOr(map, "service_yd_appeal", "");
        serviceYdRegAgreement = takeStringOr(map, "service_yd_reg_agreement", "");
        serviceYdPrivacyAgreement = takeStringOr(map, "service_yd_privacy_agreement", "");
        servicePrivacyAgreement = takeStringOr(map, "service_privacy_agreement", "");
        pollingInterval = takeLong(map, "polling_interval", 0);
        pollingTimeout = takeLong(map, "polling_timeout", 0);
        pollingIntervalOfMcardResult = takeLong(map, "polling_interval_of_mcard_result", 0);
        pollingTimeoutOfMcardResult = takeLong(map, "polling_timeout_of_mcard_result", 0);
        pollingIntervalOfPayResult = takeLong(map, "polling_interval_of_pay_result", 0);
        pollingTimeoutOfPayResult = takeLong(map, "polling_timeout_of_pay_result", 0);
        escapeDictionary = takeJsonObject(map, "escape_dictionary", new JSONObject());
        recentAccounts = takeInt(map, "recent_accounts", this.recentAccounts);
        rulesSummary = takeStringOr(map, "rules_summary", "");
        rulesDetail = takeStringOr(map, "rules_detail", "");
        rulesDeposit = takeStringOr(map, "rules_deposit", "");
        rulesPayment = takeStringOr(map, "rules_payment", "");
        aasCountryCodes = takeJsonArray(map, "aas_country_codes", new JSONArray());
        depositJson = takeJsonObject(map, "deposit_json", new JSONObject());
        onePass = takeJsonObject(map, "one_pass", new JSONObject());
        ownershipConfirm = takeStringOr(map, "ownership_confirm", "");
        overseaConfirm = takeStringOr(map, "oversea_confirm", "");
        invalidRealnameRuleHeader = takeStringOr(map, "invalid_realname_rule_header", "");
        realnameTip = takeStringOr(map, "realname_tip", "");
        invalidRealnameTimeout = takeStringOr(map, "invalid_realname_timeout", "");
    }

    /**
     * optBoolean gives false when "ecard_enabled" is missing.
     */
    public boolean isEcardEnabled() {
        return depositJson != null && depositJson.optBoolean("ecard_enabled");
    }

    /**
     * True just when the versions match and structVersion equals 8; any other structVersion,
     * including the default 0, gives false.
     */
    public boolean isLocalVersion(long versionFromConfig) {
        Logger.log("versionFromConfig: " + versionFromConfig
                + ", localCommonConfigVersion: " + version);
        return versionFromConfig == version && 8 == structVersion;
    }

    /**
     * Same selection as getPollingInterval; a positive value is multiplied by 1000, otherwise the
     * default is 3600000, one hour in milliseconds.
     */
    public long getPollingTimeout(PayResultType type) {
        long interval = pollingTimeout;
        switch(type) {
            case PAY_RESULT:
                interval = pollingTimeoutOfPayResult;
                break;
            case MCARD_PAY_RESULT:
                interval = pollingTimeoutOfMcardResult;
                break;
            default:
                break;
        }
        if (interval > 0) {
            return interval * 1000;
        } else {
            return 60 * 60 * 1000;
        }
    }

    /**
     * Copies depositJson's "point_list" as ints and adds extraPoint at the end when positive: [6,
     * 30] with extraPoint 98 gives [6, 30, 98], and with extraPoint null gives [6, 30]. A missing
     * or empty list, or an entry that cannot be read as an int, gives null.
     */
    public int[] getPointList() {
        JSONArray array = depositJson != null ? depositJson.optJSONArray("point_list") : null;
        int len = array != null ? array.length() : 0;
        if (len > 0) {
            try {
                boolean extra = extraPoint != null && extraPoint > 0;
                int rl = extra ? len + 1 : len;
                int[] r = new int[rl];
                for (int i = 0; i < len; i++) {
                    r[i] = array.getInt(i);
                }
                if (extra) {
                    r[len] = extraPoint;
                }
                return r;
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
        return null;
    }

    public ArrayList<KeyValue> getCountryCodes() {
        if (aasCountryCodes != null) {
            try {
                ArrayList<KeyValue> ret = new ArrayList<KeyValue>();
                for (int i = 0; i < aasCountryCodes.length(); i++) {
                    // Each element must be a two-item JSON array, so ["a", "b"] becomes key "a"
                    // and value "b" and arrays of other lengths are skipped; an element that is
                    // not an array makes the cast throw, and the whole call returns null.
                    JSONArray item = (JSONArray)aasCountryCodes.get(i);
                    if (item == null || item.length() != 2) {
                        continue;
                    }
                    KeyValue k = new KeyValue();
                    k.key = String.valueOf(item.get(0));
                    k.value = String.valueOf(item.get(1));
                    ret.add(k);
                }
                return ret;
            } catch (JSONException e) {
                Logger.logException(e);
            } catch (Exception e) {
                Logger.logException(e);
            }
            return null;
        }
        return null;
    }
}
