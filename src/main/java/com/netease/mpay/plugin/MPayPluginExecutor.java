/*
 * Contract for a plugin that takes over one Action: getAction names it, isSupport reports whether
 * it is available, and execute runs it and answers through Callback.
 */
package com.netease.mpay.plugin;

/**
 * An executor a host plugin registers with MPayBridge to log in or pay in its place (for example
 * on a cloud game). params is a JSON text; the result comes back through the callback.
 */
public interface MPayPluginExecutor {
    Action getAction();

    boolean isSupport();

    void execute(String params, Callback callback);
}
