/*
 * Wraps the list of promotions the order can use.
 */
package com.netease.epay.sdk.base.model;

import java.util.List;

/**
 * 订单可用的营销活动
 */
public class PromotionInfo {
    public List<Promotion> promotions;
}
