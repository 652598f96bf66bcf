/*
 * Wraps the list of changed config entries from a config query.
 */
package com.netease.epay.sdk.base.qconfig;

import java.util.List;

/**
 * query_config.data的返回：有变化的配置项
 */
public class ConfigListResponse {
    public List<ConfigObj> configs;
}
