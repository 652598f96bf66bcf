/*
 * Builds request bodies. build starts with common fields taken from a data bus, then adds the
 * account, device and SDK version. It optionally adds a business type and finally copies caller
 * params in. The bus set through bus() is used, otherwise the router's top bus, so requests made
 * while a controller runs carry that controller's session and order.
 */
package com.netease.epay.sdk.model;

import android.text.TextUtils;

import com.netease.epay.sdk.base.BuildConfig;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 请求报文：业务参数加上公共字段（会话、订单、平台签名、账户、设备、SDK版本、业务类型）
 */
public class JsonBuilder {
    /**
     * bizType is sent only when this is true; setBizType also turns it on.
     */
    private boolean addBizType;
    private String bizType;
    private CustomerDataBus bus;

    public JsonBuilder addBizType() {
        return addBizType(true);
    }

    public JsonBuilder addBizType(boolean addBizType) {
        this.addBizType = addBizType;
        return this;
    }

    public JsonBuilder setBizType(String bizType) {
        this.bizType = bizType;
        this.addBizType = true;
        return this;
    }

    public JsonBuilder bus(CustomerDataBus bus) {
        this.bus = bus;
        return this;
    }

    public JSONObject build() {
        return build(null);
    }

    public JSONObject build(JSONObject params) {
        JSONObject json = new JSONObject();
        CustomerDataBus b = bus != null ? bus : ControllerRouter.getTopBus();
        if (b != null) {
            // Null or empty bus values are skipped, so the field is absent instead of empty.
            putIfNotEmpty(json, "sessionId", b.sessionId);
            putIfNotEmpty(json, "orderId", b.orderId);
            putIfNotEmpty(json, "platformId", b.appPlatformId);
            putIfNotEmpty(json, "platformSign", b.platformSign);
            putIfNotEmpty(json, "platformSignExpireTime", b.platformSignExpireTime);
            putIfNotEmpty(json, "timeStamp", b.timeStamp);
            putIfNotEmpty(json, "accountId", b.accountId);
        }
        // The global account id is only a fallback when the bus gives none.
        if (!json.has("accountId")) {
            putIfNotEmpty(json, "accountId", BaseData.accountId);
        }
        putIfNotEmpty(json, "deviceId", BaseData.uuid_HABO);
        LogicUtil.jsonPut(json, "sdkVersion", BuildConfig.VERSION_NAME);
        if (addBizType) {
            // An explicit bizType wins; otherwise the current business supplies it. With neither,
            // the field is omitted.
            String type = bizType != null ? bizType : (CoreData.biz != null ? CoreData.biz.getEpayNetReqVal(false) : null);
            putIfNotEmpty(json, "bizType", type);
        }
        // Params are copied last, so each param key is written after any common field of the same
        // name.
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                LogicUtil.jsonPut(json, key, params.opt(key));
            }
        }
        return json;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both leave the key out.
     */
    private static void putIfNotEmpty(JSONObject json, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            LogicUtil.jsonPut(json, key, value);
        }
    }
}
