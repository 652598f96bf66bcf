/*
 * Settings for data collection: final values are fixed by the constructor, and a mutable debug
 * flag is set fluently.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.datacoll.BaseDataPointWrapper;

/**
 * 埋点初始化参数
 */
public class DataCollectInit {
    public final String hub_key;
    public final boolean enableBatchHubble;
    // 批量上传时攒够多少个上传一次
    public final int flushSize;
    public final Class<? extends BaseDataPointWrapper> dpWrapperClass;
    public boolean debug;

    public DataCollectInit(String hubKey, boolean enableBatchHubble, int flushSize, Class<? extends BaseDataPointWrapper> dpWrapperClass) {
        this.hub_key = hubKey;
        this.enableBatchHubble = enableBatchHubble;
        this.flushSize = flushSize;
        this.dpWrapperClass = dpWrapperClass;
    }

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public DataCollectInit debug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
