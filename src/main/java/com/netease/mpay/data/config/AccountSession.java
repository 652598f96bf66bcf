/*
 * Keeps one absolute expiry in epoch milliseconds; renew moves it a full lifetime past now, and
 * isValid compares it with the clock.
 */
package com.netease.mpay.data.config;

/**
 * The security session of an account on this device: while valid, a login with the account is
 * followed by the security dialog; each such login renews it.
 */
public class AccountSession {
    // a session lasts a week from its last renewal
    private static final long LIFETIME = 7 * 24 * 3600 * 1000L;

    public long expireAt;

    public AccountSession(long expireAt) {
        this.expireAt = expireAt;
    }

    public boolean isValid() {
        // The comparison is strict, so a session ends exactly at expireAt, and an expiry of zero
        // reads as invalid.
        return expireAt > System.currentTimeMillis();
    }

    public void renew() {
        expireAt = System.currentTimeMillis() + LIFETIME;
    }
}
