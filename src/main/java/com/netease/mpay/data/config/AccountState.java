/*
 * Plain holder of one public timestamp field that starts at zero.
 */
package com.netease.mpay.data.config;

/**
 * When this device first logged in (seconds; 0 = not yet).
 */
public class AccountState {
    public long timestamp = 0;
}
