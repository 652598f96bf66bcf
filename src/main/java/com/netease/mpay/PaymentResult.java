/*
 * Lists the outcomes a payment can end with, as passed to the game.
 */
package com.netease.mpay;

/**
 * How a payment ended, as PaymentCallback reports it.
 */
public enum PaymentResult {
    SUCCESS,
    USER_CANCEL,
    USER_LOGOUT,
    ORDER_ERROR,
    PAY_CHANNEL_ERROR,
    PAY_CHANNEL_UNKNOWN
}
