// Stand-in for the NetEase aggregate pay SDK's result callback (not served).
package com.netease.nepaggregate.sdk.open;

public interface NEPAggregatePayCallback {
    void onResult(NEPAggregatePayResult result);
}
