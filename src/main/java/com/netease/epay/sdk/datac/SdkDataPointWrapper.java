/*
 * Data point wrapper that adds a biz attribute describing the current business when the point is
 * constructed.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.DataPointWrapper;

/**
 * SDK的埋点：在公共属性外加上当前业务类型
 */
public class SdkDataPointWrapper extends DataPointWrapper {

    @SuppressWarnings("deprecation")
    public SdkDataPointWrapper() {
        super();
        // When CoreData.biz is null the attribute is left out; the value reflects the business at
        // creation time.
        if (CoreData.biz != null) {
            appendAttrs("biz", CoreData.biz.getDataPointDesp());
        }
    }
}
