/*
 * Gathers one prize record: the PrizeBaseInfo data, delivery address, price, order id, creation
 * time, exchange code, logistics details and an array of OrderInfo trace steps.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class PrizeInfo {

    /**
     * 基本数据
     */
    @SerializedName("base_info")
    public PrizeBaseInfo prizeBaseInfo;

    /**
     * 地址界面
     */
    @SerializedName("address_info")
    public Address address;

    @SerializedName("price")
    public long price;

    /**
     * This orderId sits beside the order_id inside PrizeBaseInfo; Gson reads both separately and
     * nothing checks that they match.
     */
    @SerializedName("order_id")
    public long orderId;

    /**
     * 创建时间
     */
    @SerializedName("create_time")
    public String createTime;

    /**
     * 兑换码
     */
    @SerializedName("exchange_code_info")
    public ExchangeCode exchangeCode;

    /**
     * 物流信息
     */
    @SerializedName("logistics_info")
    public LogisticsInfo logisticsInfo;

    /**
     * 订单状态
     */
    @SerializedName("orders_trace_info_list")
    public OrderInfo[] orderInfos;

}
