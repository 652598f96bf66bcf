/*
 * Fetches the common server config; the class has no parameters of its own. parseResult requires
 * version and reads the web, service, polling and rules groups only when each is an object. Fields
 * of a missing group keep a new ServerConfigResponse's values. Some objects and arrays are kept as
 * raw JSON for later reading.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.ServerConfigResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the common server config: links, limits, polling times and rules.
 */
public class ServerConfigRequest extends ApiRequest<ServerConfigResponse> {

    public ServerConfigRequest() {
        super(0, "/api/config/common");
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        ServerConfigResponse r = new ServerConfigResponse();
        // Read with getLong, so a reply without version throws and the whole parse fails.
        r.version = json.getLong("version");
        JSONArray packages = optJsonArray(json, "uppay_packages");
        // Package names are appended to uppayPackages in reply order; a missing array adds none.
        for (int i = 0; packages != null && i < packages.length(); i++) {
            r.uppayPackages.add(packages.getString(i));
        }
        // web pages: links opened outside the page, and the hosts whose pages may call the SDK
        JSONObject web = json.optJSONObject("web");
        // When web is missing, both arrays are null and the two lists below stay as they were.
        JSONArray prefixes = web != null ? web.optJSONArray("external_url_prefixes") : null;
        for (int i = 0; prefixes != null && i < prefixes.length(); i++) {
            r.externalUrlPrefixes.add(prefixes.getString(i));
        }
        // white_list is read from inside web, not from the top level.
        JSONArray hosts = web != null ? web.optJSONArray("white_list") : null;
        for (int i = 0; hosts != null && i < hosts.length(); i++) {
            r.webWhiteList.add(hosts.getString(i));
        }
        // Both net test limits are 0 when missing.
        r.netTestLimitTime = json.optInt("net_test_limit_time");
        r.netTestLimitInterval = json.optLong("net_test_limit_interval");
        JSONObject service = json.optJSONObject("service");
        // Without a service object, none of the service links are set.
        if (service != null) {
            r.serviceMailbox = optString(service, "mailbox");
            r.serviceUrsFindPwd = optString(service, "urs_find_pwd");
            r.serviceUrsAppeal = optString(service, "urs_appeal");
            r.serviceYdAppeal = optString(service, "yd_appeal");
            r.serviceYdRegAgreement = optString(service, "yd_reg_agreement");
            r.serviceYdPrivacyAgreement = optString(service, "yd_privacy_agreement");
            r.servicePrivacyAgreement = optString(service, "privacy_agreement");
        }
        // Kept as a raw JSONObject; optJSONObject gives null when the key is missing or not an
        // object.
        r.escapeDictionary = json.optJSONObject("escape_dictionary");
        JSONObject polling = json.optJSONObject("polling");
        if (polling != null) {
            // Inside a present polling object, each missing time is 0.
            r.pollingInterval = polling.optLong("interval");
            r.pollingTimeout = polling.optLong("timeout");
            r.pollingIntervalOfPayResult = polling.optLong("pay_result_interval");
            r.pollingTimeoutOfPayResult = polling.optLong("pay_result_timeout");
            r.pollingIntervalOfMcardResult = polling.optLong("mcard_result_interval");
            r.pollingTimeoutOfMcardResult = polling.optLong("mcard_result_timeout");
        }
        // Defaults to 0 when missing.
        r.recentAccounts = json.optInt("recent_accounts");
        JSONObject rules = json.optJSONObject("rules");
        if (rules != null) {
            r.rulesSummary = optString(rules, "summary");
            r.rulesDetail = optString(rules, "detail");
            r.rulesDeposit = optString(rules, "deposit");
            r.rulesPayment = optString(rules, "payment");
        }
        // These raw values are null when missing or of the wrong JSON type.
        r.aasCountryCodes = json.optJSONArray("aas_country_codes");
        r.depositJson = json.optJSONObject("deposit");
        r.onePass = json.optJSONObject("one_pass");
        r.ownershipConfirm = optString(json, "ownership_confirm");
        r.overseaConfirm = optString(json, "oversea_confirm");
        r.invalidRealnameRuleHeader = optString(json, "invalid_realname_rule_header");
        r.invalidRealnameTimeout = optString(json, "invalid_realname_timeout");
        return r;
    }
}
