/*
 * Cashier marketing text from the server: a title and a description.
 */
package com.netease.epay.sdk.base_pay.model;

/**
 * get_market_position.htm的返回：收银台的营销文案
 */
public class MarketData {
    public String title;
    public String desc;
}
