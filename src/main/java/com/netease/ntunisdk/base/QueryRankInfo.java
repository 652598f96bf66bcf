package com.netease.ntunisdk.base;

/**
 * The rank query passed to ntQueryRank.
 */
public class QueryRankInfo {
}
