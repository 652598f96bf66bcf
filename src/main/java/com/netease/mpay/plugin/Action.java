/*
 * The kinds of work a plugin executor can take over: login or pay.
 */
package com.netease.mpay.plugin;

/**
 * What a plugin executor does for the SDK.
 */
public enum Action {
    LOGIN,
    PAY
}
