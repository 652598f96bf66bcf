/*
 * Keeps one process-wide store of config values, with each key mapped to a ConfigObj that holds a
 * value and a hash. preInit seeds the store from built-in defaults and parses dmConfigs. query and
 * queryCfg then read raw or parsed values. sync sends every stored key with its hash to
 * query_config.data and merges valid returned entries into the store. It also saves them through
 * DataSupport.asyncSaveAll, reparses dmConfigs and hands it to the optional callback. preInit must
 * run before reads; until then query logs an error and returns null.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigQuery {

    /**
     * The concurrent map lets the sync response replace entries while query reads them, with no
     * external locking; 16 is only the initial capacity.
     */
    ConcurrentHashMap<String, ConfigObj> configObjs = new ConcurrentHashMap<String, ConfigObj>(16);
    /**
     * Fallback values copied into configObjs by preInit when the store is empty. Keys with an
     * empty-string default make queryCfg skip parsing, so the config classes keep their field
     * defaults.
     */
    private static HashMap<String, String> defaultConfigs = new HashMap<String, String>() {
        {
            put("epaysdk_aos_risk_info_switch", "ON");
            put("NEP_Batch_Hubble_Config", "{\"AOS\":{\"enableBatchHubblePost\":true,\"batchSize\":6}}");
            put("NEP_AddCard_CMB_Name_Regex", "[．、，；。︒]");
            put("NEKaoLaPay_Configuration", ConfigConstants.KAOLA_PAY_CONFIG_DEFAULT);
            put("NEP_YiDun_Config",
                    "{\"yidun_Android\":{\"com.kaola\":\"YIDUN_APP_ID_1\",\"com.netease.epay\":\"YIDUN_APP_ID_2\"}}");
            put("epaysdk_aos_configs_json", "{\"paramsKaolaSignature\":true,\"devIdGrayOpen\":true}");
            put("epaysdk_static_urls", "");
            put("EPay_Track_CallResult_Whitelist", "");
            put("NEP_SwitchAccount_Config",
                    "{\n    \"enableQuickSwitch\": true,\n    \"ursEmailForgetPasswordUrl\": \"https://account.example/getpasswd/RetakePassword.jsp\",\n    \"ursPhoneForgetPasswordUrl\": \"https://security.account.example/ydaq/welcome?module=offlinePasswordFind\",\n    \"ursMsg\": {\n        \"000\": \"\u767b\u5f55\u72b6\u6001\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\",\n        \"001\": \"\u7cfb\u7edf\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\",\n        \"002\": \"\u767b\u5f55\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41\uff0c\u8bf7\u4e00\u5c0f\u65f6\u540e\u91cd\u8bd5\",\n        \"003\": \"\u9a8c\u8bc1\u672a\u901a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\",\n        \"004\": \"\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef\",\n        \"005\": \"\u8be5\u8d26\u53f7\u5df2\u88ab\u9501\u5b9a\",\n        \"006\": \"\u8d26\u53f7\u670d\u52a1\u5df2\u5230\u671f\uff0c\u8bf7\u7eed\u8d39\u540e\u4f7f\u7528\",\n        \"007\": \"\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\",\n        \"008\": \"\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\",\n        \"009\": \"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\",\n        \"010\": \"\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u7684\u624b\u673a\u53f7\u7801\",\n        \"011\": \"\u4e3a\u4fdd\u8bc1\u60a8\u7684\u8d26\u53f7\u5b89\u5168\uff0c\u672c\u6b21\u767b\u5f55\u8bf7\u4f7f\u7528\u77ed\u4fe1\u767b\u5f55\",\n        \"012\": \"\u9519\u8bef\u6b21\u6570\u8fc7\u591a\uff0c\u8bf7\u4e00\u5c0f\u65f6\u540e\u91cd\u8bd5\"\n    },\n    \"ursErr\": {\n        \"400\": {\n            \"msg\": \"000\"\n        },\n        \"401\": {\n            \"msg\": \"001\"\n        },\n        \"402\": {\n            \"msg\": \"001\"\n        },\n        \"412\": {\n            \"msg\": \"012\"\n        },\n        \"413\": {\n            \"msg\": \"003\"\n        },\n        \"414\": {\n            \"msg\": \"002\"\n        },\n        \"415\": {\n            \"msg\": \"002\"\n        },\n        \"416\": {\n            \"msg\": \"002\"\n        },\n        \"417\": {\n            \"msg\": \"002\"\n        },\n        \"418\": {\n            \"msg\": \"002\"\n        },\n        \"419\": {\n            \"msg\": \"002\"\n        },\n        \"420\": {\n            \"msg\": \"004\"\n        },\n        \"422\": {\n            \"msg\": \"005\",\n            \"url\": \"https://security.account.example/ydaq/welcome?module=offAccountUnlock\",\n            \"btnTitle\": \"\u81ea\u4e3b\u89e3\u9501\"\n        },\n        \"423\": {\n            \"msg\": \"006\",\n            \"url\": \"http://vip.example/webapp/#from=login&domain=mail&accountChange=1\",\n            \"btnTitle\": \"\u524d\u5f80\u7eed\u8d39\"\n        },\n        \"427\": {\n            \"msg\": \"007\"\n        },\n        \"460\": {\n            \"msg\": \"008\"\n        },\n        \"500\": {\n            \"msg\": \"009\"\n        },\n        \"503\": {\n            \"msg\": \"009\"\n        },\n        \"601\": {\n            \"msg\": \"010\"\n        },\n        \"602\": {\n            \"msg\": \"010\",\n            \"url\": \"https://security.account.example/ydaq/welcome?module=offAccountAppeal\",\n            \"btnTitle\": \"\u89e3\u51bb\"\n        },\n        \"605\": {\n            \"msg\": \"008\"\n        },\n        \"609\": {\n            \"msg\": \"011\",\n            \"isAlert\": true\n        },\n        \"635\": {\n            \"msg\": \"008\"\n        },\n        \"4301\": {\n            \"msg\": \"008\"\n        },\n        \"4302\": {\n            \"msg\": \"008\"\n        },\n        \"4401\": {\n            \"msg\": \"008\"\n        },\n        \"412414\": {\n            \"msg\": \"002\"\n        },\n        \"412415\": {\n            \"msg\": \"002\"\n        },\n        \"412417\": {\n            \"msg\": \"002\"\n        },\n        \"460416\": {\n            \"msg\": \"002\"\n        },\n        \"460417\": {\n            \"msg\": \"002\"\n        },\n        \"460418\": {\n            \"msg\": \"002\"\n        },\n        \"460419\": {\n            \"msg\": \"002\"\n        }\n    }\n}");
            put("NEPWebViewOutWhiteListKey",
                    "{\n    \"outWhiteList\": [\n        \"epay163\",\n        \"tel\",\n        \"mailto\",\n        \"mbspay\",\n        \"bocpay\",\n        \"psbc\"\n    ]\n}");
            put("NEPCrashMangerWhiteListKey", "");
        }
    };
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static ConfigQuery instance = new ConfigQuery();
    /**
     * Null until preInit runs; after that it is reparsed by every preInit call and by every sync
     * reply that carries at least one config.
     */
    private SdkDmConfigs dmConfigs;

    public SdkDmConfigs getDmConfigs() {
        return dmConfigs;
    }

    private ConfigQuery() {
    }

    public static ConfigQuery getInstance() {
        return instance;
    }

    /**
     * Seeds the store only once: a non-empty store, filled earlier by preInit or sync, is left
     * alone. dmConfigs is still reparsed on every call.
     */
    public void preInit() {
        if (configObjs.size() == 0) {
            // 收录默认配置
            for (Map.Entry<String, String> entry : defaultConfigs.entrySet()) {
                String key = entry.getKey();
                String defalutValue = entry.getValue();
                // Each default is wrapped with an empty hash and passed through ConfigObj.query();
                // the cast result of that call, not the raw pair, is what gets stored.
                ConfigObj configObj = (ConfigObj) new ConfigObj(key, defalutValue, "").query();
                configObjs.put(key, configObj);
            }
        }
        dmConfigs = (SdkDmConfigs) queryCfg("epaysdk_aos_configs_json", new SdkDmConfigs());
    }

    /**
     * Returns null both for an unknown key and before preInit. A stored entry can still hold an
     * empty string.
     */
    public String query(String key) {
        ConfigObj obj = configObjs.get(key);
        if (obj != null) {
            return obj.value;
        }
        LogUtil.e("ConfigQuery:U must call init() first !!! key=" + key);
        return null;
    }

    /**
     * Parses the stored value as a JSON object and lets iConfigFromJson fill itself. An empty or
     * missing value, or a JSONException, returns the passed object unchanged. For example,
     * NEPCrashMangerWhiteListKey defaults to an empty string, so CrashManagerWhiteConfig comes
     * back with null lists and every flag false.
     */
    public IConfigFromJson queryCfg(String key, IConfigFromJson iConfigFromJson) {
        String value = query(key);
        if (!TextUtils.isEmpty(value)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(value);
                if (iConfigFromJson != null) {
                    // The value returned is whatever json() gives back. The query() helpers below
                    // ignore that return and rely on json() filling the passed object in place.
                    iConfigFromJson = iConfigFromJson.json(jsonObject);
                    return iConfigFromJson;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return iConfigFromJson;
    }

    /**
     * Same as the three-argument form with no callback.
     */
    public void sync(Context context, JSONObject extInfo) {
        sync(context, extInfo, null);
    }

    /**
     * Builds configQuery as one {configKey, configValueHash} item per stored entry and puts it
     * into extInfo. A caller-supplied extInfo is therefore modified. The reply is merged in
     * onConfigsReceived. The callback receives dmConfigs after a merge, after an empty reply, and
     * on a failure routed through parseFailureBySelf.
     */
    public void sync(final Context context, JSONObject extInfo, final ISyncCallBack callBack) {
        JSONArray configQuery = new JSONArray();
        for (Map.Entry<String, ConfigObj> entry : configObjs.entrySet()) {
            if (entry.getValue() != null) {
                JSONObject queryItem = new JSONObject();
                try {
                    queryItem.put("configKey", entry.getValue().key);
                    queryItem.put("configValueHash", entry.getValue().hash);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                configQuery.put(queryItem);
            }
        }
        // A null extInfo is replaced by a fresh object so the request always has a body to carry
        // configQuery.
        if (extInfo == null) {
            extInfo = new JSONObject();
        }
        try {
            extInfo.put("configQuery", configQuery);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request gets a FragmentActivity only when context is one; any other Context is
        // passed as null.
        HttpClient.startRequest("query_config.data", extInfo, false, context instanceof FragmentActivity ? (FragmentActivity) context : null,
                new ConfigNetCallback<ConfigListResponse>() {
                    // Not an interface method; success delegates here.
                    public void onConfigsReceived(FragmentActivity activity, ConfigListResponse baseResp) {
                        // An empty or missing list leaves the store unchanged; the callback still
                        // gets the current dmConfigs.
                        if (baseResp != null && baseResp.configs != null && baseResp.configs.size() > 0) {
                            // Collects only the accepted entries, so only those are saved.
                            List<ConfigObj> dmb = new ArrayList<>();
                            for (ConfigObj obj : baseResp.configs) {
                                // 拉取到的配置项，只认三个值都不为空的情况
                                if (obj.key != null && obj.value != null && obj.hash != null) {
                                    dmb.add(obj);
                                    // A returned entry replaces the stored one for its key. Keys
                                    // missing from the reply keep their current value.
                                    configObjs.put(obj.key, obj);
                                }
                            }
                            // Saved asynchronously. The list can be empty when every returned
                            // entry fails the null check.
                            DataSupport.asyncSaveAll(dmb);
                            // Reparsed after the merge so that a new epaysdk_aos_configs_json
                            // reaches getDmConfigs and the callback.
                            dmConfigs = (SdkDmConfigs) queryCfg("epaysdk_aos_configs_json", new SdkDmConfigs());
                            if (callBack != null) {
                                callBack.success(dmConfigs);
                            }
                        } else if (callBack != null) {
                            callBack.success(dmConfigs);
                        }
                    }


                    // On failure the callback still gets the current dmConfigs, which may be from
                    // preInit or an earlier sync. Returning the base result, false, leaves the
                    // failure to the default handling.
                    @Override
                    public boolean parseFailureBySelf(final NewBaseResponse baseResponse) {
                        if (callBack != null) {
                            callBack.success(dmConfigs);
                        }
                        return super.parseFailureBySelf(baseResponse);
                    }

                    // Delegates to onConfigsReceived, which guards against a null response.
                    @Override
                    public void success(FragmentActivity activity, ConfigListResponse response) {
                        onConfigsReceived(activity, response);
                    }

                }, false);
    }

}
