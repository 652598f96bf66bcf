/*
 * Callback with a single no-argument method signalling that an operation completed.
 */
package com.netease.plus.activity.callback;

public interface Callback2 {
    void onComplete();
}
