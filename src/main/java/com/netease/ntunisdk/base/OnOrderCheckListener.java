/*
 * Receives an OrderInfo when its check finishes and when its consume finishes.
 */
package com.netease.ntunisdk.base;

public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo orderInfo);

    void orderConsumeDone(OrderInfo orderInfo);
}
