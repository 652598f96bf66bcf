/*
 * Holds the detail of one redemption order: user and order ids, goods values, delivery address,
 * cover and titles, an exchange code with its introduction and expiry, price, level and the
 * OrderInfo trace list.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RedeemDetail {

    @SerializedName("nickname")
    public String nickName;

    @SerializedName("order_id")
    public long orderId;

    @SerializedName("user_id")
    public long userId;

    /**
     * goods is a long under the key goods, separate from the exchange_goods_id value at the end.
     */
    @SerializedName("goods")
    public long goods;

    @SerializedName("address")
    public Address address;

    @SerializedName("cover_url")
    public String coverUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("exchange_code")
    public String exchangeCode;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("price")
    public long price;

    /**
     * expire_date and exchange_time are strings, so no date parsing happens here.
     */
    @SerializedName("expire_date")
    public String expireDate;

    @SerializedName("exchange_time")
    public String exchangeTime;

    @SerializedName("exchange_code_introduction")
    public String exchangeCodeIntroduction;

    @SerializedName("level")
    public int level;

    /**
     * The trace list key is orders_trace_list here but orders_trace_info_list in PrizeInfo, so the
     * two keys cannot be swapped.
     */
    @SerializedName("orders_trace_list")
    public OrderInfo[] orderInfos;

    @SerializedName("exchange_goods_id")
    public long exchangeGoodsId;
}
