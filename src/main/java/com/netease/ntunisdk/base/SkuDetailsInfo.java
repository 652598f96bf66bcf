package com.netease.ntunisdk.base;

/**
 * One product detail returned by a store query.
 */
public class SkuDetailsInfo {
}
