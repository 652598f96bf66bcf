/*
 * A counter with a moving start: record either adds one to it or starts it again at 1 from the
 * current time.
 */
package com.netease.mpay.data.model;

/**
 * Startup requests that failed for a missing resource within one interval: when the first of
 * them happened and how many there were (AccountManager.NetTestStore keeps it).
 */
public class NetTestRecord {
    public long firstTime;
    public int count;

    public NetTestRecord(long firstTime, int count) {
        this.firstTime = firstTime;
        this.count = count;
    }

    /** Counts a failure at now; one past the interval since the first starts a new count. */
    public void record(long now, long interval) {
        // With interval 500, first 1000 and count 2, record(1400) gives count 3. record(1600) is
        // 600 past the first, so first becomes 1600 and count 1. A gap of exactly 500 still
        // counts.
        if (count == 0 || now - firstTime > interval) {
            firstTime = now;
            count = 1;
        } else {
            count++;
        }
    }
}
