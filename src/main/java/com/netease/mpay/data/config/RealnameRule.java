/*
 * Plain data holder with public fields; the defaults describe a disabled rule that never expires.
 */
package com.netease.mpay.data.config;

/**
 * The server's real-name prompt rule: on or off, the time allowed before asking (seconds), and
 * when the rule itself expires (ms, 0 = never).
 */
public class RealnameRule {
    public boolean enabled = false;
    public long timeout = 0;
    public long expireAt = 0;
}
