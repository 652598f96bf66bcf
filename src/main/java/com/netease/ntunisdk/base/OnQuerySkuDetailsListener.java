/*
 * Receives the list of SkuDetailsInfo returned by a SKU detail query.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface OnQuerySkuDetailsListener {
    void querySkuDetailsFinished(List<SkuDetailsInfo> skuDetails);
}
