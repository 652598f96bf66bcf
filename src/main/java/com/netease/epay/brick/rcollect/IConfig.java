/*
 * Settings that RuntimeCollectManager reads: per check, a flag deciding whether it is registered,
 * plus the analyzer and disposer handed to it, and the block threshold.
 */
package com.netease.epay.brick.rcollect;

public interface IConfig {
    boolean isJavaCrashEnable();
    boolean isNativeCrashEnable();
    boolean isAnrEnable();
    boolean isBlockEnable();
    IAnalyzer getJavaCrashAnalyzer();
    IAnalyzer getNativeCrashAnalyzer();
    IAnalyzer getAnrAnalyzer();
    IAnalyzer getBlockAnalyzer();
    IDisposer getJavaCrashDisposer();
    IDisposer getNativeCrashDisposer();
    IDisposer getAnrDisposer();
    IDisposer getBlockDisposer();
    long getBlockThreshold();
}
