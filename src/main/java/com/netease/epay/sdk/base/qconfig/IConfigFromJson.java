/*
 * Lets a config object fill itself from JSON and return itself for chaining.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * 由配置项的json值填充自身
 */
public interface IConfigFromJson {
    IConfigFromJson json(JSONObject json);
}
