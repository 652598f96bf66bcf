/*
 * Declares the one result hook that HTTPQueue calls for each finished item.
 */
package com.netease.ntunisdk.base.utils;

/**
 * Result of one HTTPQueue item. Returning true asks the queue to store the item and send it again.
 */
public interface HTTPCallback {
    boolean processResult(String result, String transParam);
}
