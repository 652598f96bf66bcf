/*
 * Subclass of the base builder whose constructor pre-fills each point with payment context read
 * from BaseData and CoreData: channel, account id, scene channel, platform and order ids, SDK
 * version and a hashed session id. It also adds the SDK version and device UDID to the shared
 * FIXED_PARAM map once. The overrides repeat the base logic but return DataPointWrapper, so
 * chained calls keep the subclass type.
 */
package com.netease.epay.sdk.base.datacoll;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.DigestUtil;

import java.util.Map;

/**
 * Data point wrapper that adds channel, account, order and session attributes.
 **/
public class DataPointWrapper extends BaseDataPointWrapper {

    @Deprecated
    public DataPointWrapper() {
        // Runs after the base constructor, so dataPoint and its constants already exist here.
        appendAttrs("channel", BaseData.appChannel);
        // The account id is added only when non-empty. The scene channel falls back to an empty
        // string when CoreData.scenes is null.
        if (!TextUtils.isEmpty(BaseData.accountId)) appendAttrs("accid", BaseData.accountId);
        appendAttrs("sdkChannel", CoreData.scenes != null ? CoreData.scenes.channel : "");

        appendAttrs("pfid", BaseData.getBus().orderPlatformId);//外部商户号
        appendAttrs("ordid", BaseData.getBus().orderId);//订单号
        appendAttrs("epaySDKVersion", "android7.6.0");//SDK版本
        // Only a non-empty session id is added, and only as its hash.
        if (!TextUtils.isEmpty(BaseData.getBus().sessionId))
            appendAttrs("sessionid", DigestUtil.getMD5(BaseData.getBus().sessionId));//sessionId的MD5值
        userId(BaseData.accountId);

        initFIXEDPARAM();
    }

    private void initFIXEDPARAM() {
        // deviceUdid serves as the marker: once it is present, neither entry is written again,
        // even if BaseData.uuid_HABO changes later.
        if (!FIXED_PARAM.containsKey("deviceUdid")) {
            FIXED_PARAM.put("epaySDKVersion", "android7.6.0");
            FIXED_PARAM.put("deviceUdid", BaseData.uuid_HABO);//物理ID
        }
    }

    /**
     * Same body as the base method, with a narrowed return type so chaining keeps
     * DataPointWrapper.
     */
    @Override
    public DataPointWrapper appendAttrs(String key, String value) {
        if (value == null) {
            dataPoint.attributes.remove(key);
        }
        dataPoint.attributes.put(key, value);
        return DataPointWrapper.this;
    }


    @Override
    public DataPointWrapper attrs(Map<String, String> attributes) {
        if (attributes != null) {
            dataPoint.attributes.putAll(attributes);
        }
        return DataPointWrapper.this;
    }

    @Override
    public DataPointWrapper eventId(String eventId) {
        dataPoint.eventId = eventId;
        return this;
    }

    @Override
    public DataPointWrapper category(String category) {
        dataPoint.category = category;
        return this;
    }


    @Override
    public DataPointWrapper label(String label) {
        dataPoint.label = label;
        return this;
    }

    @Override
    public DataPointWrapper userId(String userId) {
        dataPoint.userId = userId;
        return this;
    }

    @Override
    public DataPoint build() {
        return dataPoint;
    }
}
