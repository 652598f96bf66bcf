/*
 * Reads batch-upload settings from the AOS object of a config JSON, keeping current values for
 * absent keys.
 */
package com.netease.epay.sdk.datac.config;

import com.netease.epay.sdk.base.qconfig.IConfigFromJson;

import org.json.JSONObject;

/**
 * 埋点批量上传配置（NEP_Batch_Hubble_Config的AOS项）
 */
public class DataCollectConfig implements IConfigFromJson {
    public boolean enableBatchHubblePost = false;
    public int size = 6;

    @Override
    public IConfigFromJson json(JSONObject json) {
        // Without an AOS object nothing changes, so the defaults false and 6 stay. For example,
        // {"AOS":{"batchSize":10}} sets size to 10 and leaves the flag as it was.
        JSONObject aos = json.optJSONObject("AOS");
        if (aos != null) {
            enableBatchHubblePost = aos.optBoolean("enableBatchHubblePost", enableBatchHubblePost);
            size = aos.optInt("batchSize", size);
        }
        return this;
    }
}
