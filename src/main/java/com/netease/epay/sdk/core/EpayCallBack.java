/*
 * Implemented by the host to receive the final EpayEvent of a business through its single method,
 * result.
 */
package com.netease.epay.sdk.core;

import com.netease.epay.sdk.base.event.EpayEvent;

/**
 * 业务结果回调给宿主
 */
public interface EpayCallBack {
    void result(EpayEvent event);
}
