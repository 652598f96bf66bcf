/*
 * A plain holder of the server config values as public fields; the three lists start empty so they
 * are never null unless replaced, while the JSON fields and strings stay null when unset.
 */
package com.netease.mpay.server.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The common server config reply (ServerConfigRequest); ConfirmInfoTask stores it as ServerConfig.
 */
public class ServerConfigResponse extends BaseResponse {
    public long version;
    public ArrayList<String> uppayPackages = new ArrayList<String>();
    public ArrayList<String> externalUrlPrefixes = new ArrayList<String>();
    public ArrayList<String> webWhiteList = new ArrayList<String>();
    public int netTestLimitTime;
    public long netTestLimitInterval;
    public String serviceMailbox;
    public String serviceUrsFindPwd;
    public String serviceUrsAppeal;
    public String serviceYdAppeal;
    public String serviceYdRegAgreement;
    public String serviceYdPrivacyAgreement;
    public String servicePrivacyAgreement;
    public JSONObject escapeDictionary;
    /**
     * Three interval and timeout pairs follow: general polling, pay result polling and Mcard
     * result polling, each interval paired with the timeout on the line after it.
     */
    public long pollingInterval;
    public long pollingTimeout;
    public long pollingIntervalOfPayResult;
    public long pollingTimeoutOfPayResult;
    public long pollingIntervalOfMcardResult;
    public long pollingTimeoutOfMcardResult;
    public int recentAccounts;
    public String rulesSummary;
    public String rulesDetail;
    public String rulesDeposit;
    public String rulesPayment;
    public JSONArray aasCountryCodes;
    public JSONObject depositJson;
    public JSONObject onePass;
    public String ownershipConfirm;
    public String overseaConfirm;
    public String invalidRealnameRuleHeader;
    public String invalidRealnameTimeout;
}
