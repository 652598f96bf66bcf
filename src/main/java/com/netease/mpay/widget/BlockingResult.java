/*
 * A single-use latch with a count of one. The first setResult stores the value and releases every
 * waiting thread, and later values are ignored. await returns either when the latch is released or
 * after timeoutMs.
 */
package com.netease.mpay.widget;

import com.netease.mpay.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Hands one result from a callback thread to a thread that waits for it; await gives up after the
 * timeout (ms, 0 = wait as long as it takes) and getResult is then null.
 */
public class BlockingResult<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * volatile so that getResult sees the stored value even when it is called without going
     * through await.
     */
    private volatile T result;
    private long timeoutMs = 0;

    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** Only the first result counts. */
    public void setResult(T value) {
        // Once the count reaches zero the stored value no longer changes.
        if (latch.getCount() > 0) {
            result = value;
            latch.countDown();
        }
    }

    public void await() {
        try {
            // A timeout of 0 or less waits without limit.
            if (timeoutMs > 0) {
                latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            } else {
                latch.await();
            }
        } catch (InterruptedException e) {
            Logger.logException(e);
            Thread.currentThread().interrupt();
        }
    }

    public T getResult() {
        return result;
    }
}
