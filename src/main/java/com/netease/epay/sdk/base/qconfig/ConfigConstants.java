/*
 * Holds the string keys for remote config entries, along with constant texts, mostly JSON, whose
 * names mark them as defaults for some of those entries. All values are plain strings, and nothing
 * here parses them. CallresultWhitelist, for example, queries KEY_TRACK_CALLRESULT_WHITELIST and
 * reads the array stored under SUB_KEY_CALLRESULT_WHITELIST.
 */
package com.netease.epay.sdk.base.qconfig;

public class ConfigConstants {

    /**
     * Switch states are the uppercase strings ON and OFF, compared as text.
     * RISK_DEVICE_SWITCH_DEFAULT reuses SWITCH_ON.
     */
    public static final String SWITCH_ON = "ON";
    public static final String SWITCH_OFF = "OFF";
    public static final String DEFAULT_QYKF_URL = "https://help.payment.example/qiyu/index.html";

    /**
     * A JSON object with one array, outWhiteList, of six short names, including the tel and mailto
     * URL schemes. Its name pairs it with KEY_WEBVIEW_OUTWHITE_LIST.
     */
    public static final String WEBVIEW_OUTWHITE_LIST_DEFAULT = "{\n" +
            "    \"outWhiteList\": [\n" +
            "        \"epay163\",\n" +
            "        \"tel\",\n" +
            "        \"mailto\",\n" +
            "        \"mbspay\",\n" +
            "        \"bocpay\",\n" +
            "        \"psbc\"\n" +
            "    ]\n" +
            "}";

    /**
     * String.format runs once, when the class is initialised, and fills the four %s slots in
     * order: balanceURL, orderURL, selfHelpURL, learnMoreURL. The URLs contain no quotes or
     * percent signs, so the result stays a valid one-line JSON object.
     */
    public static final String KAOLA_PAY_CONFIG_DEFAULT = String.format("{" +
            "\"balanceURL\":\"%s\",\"orderURL\":\"%s\",\"selfHelpURL\":\"%s\",\"learnMoreURL\":\"%s\"}",
            "https://payment.example/h5/shop/balance/list/index.htm",
            "https://payment.example/h5/shop/trade/list/index.htm",
            "https://static.payment.example/a/eyq/h5/help/index.html#/selfHelp",
            "https://static.payment.example/a/ebj/h5/app/learnMore.html");


    /**
     * Two boolean flags, both true.
     */
    public static final String SDK_AOS_CONFIG_JSON_DEFAULT = "{\"paramsKaolaSignature\":true,\"devIdGrayOpen\":true}";
    /**
     * A nested object: yidun_Android maps two package-name keys to identifier strings.
     */
    public static final String NEP_YIDUN_DEFAULT = "{\"yidun_Android\":{\"com.kaola\":\"YIDUN_BUSINESS_ID_PLACEHOLDER_1\",\"com.netease.epay\":\"YIDUN_BUSINESS_ID_PLACEHOLDER_2\"}}";
    /**
     * A regex character class that matches any single one of these marks: fullwidth full stop,
     * ideographic comma, fullwidth comma, fullwidth semicolon, ideographic full stop, and U+FE52
     * small full stop.
     */
    public static final String ADD_CARD_NAME_REG_DEFAULT = "[．、，；。\uFE52]";
    public static final String RISK_DEVICE_SWITCH_DEFAULT = SWITCH_ON;
    /**
     * A switch-account config with four parts: an enableQuickSwitch flag, two forget-password
     * URLs, ursMsg mapping three-digit codes to user-facing texts, and ursErr mapping error codes
     * to an object. Each object's msg is a key into ursMsg, with an optional url and btnTitle for
     * an action button and an optional isAlert. Example: 422 leads to msg 005, "account locked",
     * with a self-unlock button. Many codes share a message; 414 through 419 all give 002.
     * Six-digit codes such as 412414 are separate keys from 412.
     */
    public static final String NEP_SWITCHACCOUNT_CONFIG_DEFAULT = "{\n" +
            "    \"enableQuickSwitch\": true,\n" +
            "    \"ursEmailForgetPasswordUrl\": \"https://accounts.example/getpasswd/RetakePassword.jsp\",\n" +
            "    \"ursPhoneForgetPasswordUrl\": \"https://security.accounts.example/ydaq/welcome?module=offlinePasswordFind\",\n" +
            "    \"ursMsg\": {\n" +
            "        \"000\": \"登录状态失效，请重新登录\",\n" +
            "        \"001\": \"系统错误，请稍后重试\",\n" +
            "        \"002\": \"登录操作过于频繁，请一小时后重试\",\n" +
            "        \"003\": \"验证未通过，请重新输入\",\n" +
            "        \"004\": \"账号或密码错误\",\n" +
            "        \"005\": \"该账号已被锁定\",\n" +
            "        \"006\": \"账号服务已到期，请续费后使用\",\n" +
            "        \"007\": \"登录失败，请重新登录\",\n" +
            "        \"008\": \"账号或密码错误，请重新输入\",\n" +
            "        \"009\": \"请求失败，请稍后重试\",\n" +
            "        \"010\": \"请输入正确格式的手机号码\",\n" +
            "        \"011\": \"为保证您的账号安全，本次登录请使用短信登录\",\n" +
            "        \"012\": \"错误次数过多，请一小时后重试\"\n" +
            "    },\n" +
            "    \"ursErr\": {\n" +
            "        \"400\": {\n" +
            "            \"msg\": \"000\"\n" +
            "        },\n" +
            "        \"401\": {\n" +
            "            \"msg\": \"001\"\n" +
            "        },\n" +
            "        \"402\": {\n" +
            "            \"msg\": \"001\"\n" +
            "        },\n" +
            "        \"412\": {\n" +
            "            \"msg\": \"012\"\n" +
            "        },\n" +
            "        \"413\": {\n" +
            "            \"msg\": \"003\"\n" +
            "        },\n" +
            "        \"414\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"415\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"416\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"417\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"418\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"419\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"420\": {\n" +
            "            \"msg\": \"004\"\n" +
            "        },\n" +
            "        \"422\": {\n" +
            "            \"msg\": \"005\",\n" +
            "            \"url\": \"https://security.accounts.example/ydaq/welcome?module=offAccountUnlock\",\n" +
            "            \"btnTitle\": \"自主解锁\"\n" +
            "        },\n" +
            "        \"423\": {\n" +
            "            \"msg\": \"006\",\n" +
            "            \"url\": \"http://membership.example/webapp/#from=login&domain=example&accountChange=1\",\n" +
            "            \"btnTitle\": \"前往续费\"\n" +
            "        },\n" +
            "        \"427\": {\n" +
            "            \"msg\": \"007\"\n" +
            "        },\n" +
            "        \"460\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"500\": {\n" +
            "            \"msg\": \"009\"\n" +
            "        },\n" +
            "        \"503\": {\n" +
            "            \"msg\": \"009\"\n" +
            "        },\n" +
            "        \"601\": {\n" +
            "            \"msg\": \"010\"\n" +
            "        },\n" +
            "        \"602\": {\n" +
            "            \"msg\": \"010\",\n" +
            "            \"url\": \"https://security.accounts.example/ydaq/welcome?module=offAccountAppeal\",\n" +
            "            \"btnTitle\": \"解冻\"\n" +
            "        },\n" +
            "        \"605\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"609\": {\n" +
            "            \"msg\": \"011\",\n" +
            "            \"isAlert\": true\n" +
            "        },\n" +
            "        \"635\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"4301\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"4302\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"4401\": {\n" +
            "            \"msg\": \"008\"\n" +
            "        },\n" +
            "        \"412414\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"412415\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"412417\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"460416\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"460417\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"460418\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        },\n" +
            "        \"460419\": {\n" +
            "            \"msg\": \"002\"\n" +
            "        }\n" +
            "    }\n" +
            "}";

    /**
     * These strings are the actual entry names used for lookups, odd spellings such as Manger
     * included. Renaming the Java constant is harmless, but editing a value breaks that lookup.
     */
    public static final String KEY_DC_BATCH_HUBBLE_CONFIG = "NEP_Batch_Hubble_Config";
    public static final String KEY_NEP_SWITCHACCOUNT_CONFIG = "NEP_SwitchAccount_Config";
    public static final String KEY_RISK_DEVICE_SWITCH = "epaysdk_aos_risk_info_switch";
    public static final String KEY_CRASH_MANGER_WHITE_LIST = "NEPCrashMangerWhiteListKey";
    public static final String KEY_KAOLA_PAY_CONFIG = "NEKaoLaPay_Configuration";
    public static final String KEY_SDK_AOS_CONFIG_JSON = "epaysdk_aos_configs_json";
    public static final String KEY_NEP_YIDUN = "NEP_YiDun_Config";
    public static final String KEY_WEBVIEW_OUTWHITE_LIST = "NEPWebViewOutWhiteListKey";
    public static final String KEY_ADD_CARD_NAME_REG = "NEP_AddCard_CMB_Name_Regex";
    public static final String KEY_TRACK_CALLRESULT_WHITELIST = "EPay_Track_CallResult_Whitelist";
    /**
     * This is a field inside the whitelist entry's JSON object, not an entry name of its own.
     */
    public static final String SUB_KEY_CALLRESULT_WHITELIST = "EPaySDK";

    //keys keep the same with value of diamond
    public static final String URLS_SUB_KEY_QYKF = "qykfUrl";
    /**
     * Its name pairs it with URLS_SUB_KEY_QYKF, a field inside that entry, and with
     * DEFAULT_QYKF_URL.
     */
    public static final String KEY_STATIC_URLS = "epaysdk_static_urls";
}
