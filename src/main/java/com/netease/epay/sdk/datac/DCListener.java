/*
 * Listener notified with each DataPoint as it is produced, through the single method dc.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.datacoll.DataPoint;

/**
 * 每个埋点产生时的监听
 */
public interface DCListener {
    void dc(DataPoint dataPoint);
}
