package com.netease.ntunisdk.base;

/**
 * Empty class; only its class literal is used.
 */
public class PatchPlaceholder {
}
