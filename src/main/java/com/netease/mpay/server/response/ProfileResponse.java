/*
 * Adds a result code, a display name and an optional balance to LegacyResponse.
 */
package com.netease.mpay.server.response;

/**
 * The account's pay profile for an order: whether the order is paid through the wallet (then the
 * wallet session and pay data of LegacyResponse are filled, see EpayResponse), otherwise the
 * account's deposit balance.
 */
public class ProfileResponse extends LegacyResponse {
    public int code;
    public String displayName;
    /**
     * Boxed, so it can be null, unlike a zero balance; unbox it only after a null check.
     */
    public Integer depositBalance;

    public boolean isOk() {
        // Only code 0 counts as success.
        return 0 == code;
    }

    public boolean isEpay() {
        // Always false in this class itself.
        return false;
    }
}
