/*
 * Result hook that a plugin executor calls with a code and data text.
 */
package com.netease.mpay.plugin;

/**
 * Result of a plugin executor: a code (0 is success) and the data the plugin hands back.
 */
public interface Callback {
    void invoke(int code, String data);
}
