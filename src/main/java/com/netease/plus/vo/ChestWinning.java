/*
 * Serializable Gson model of a prize drawn from a chest: order id, prize goods id and title,
 * status, exchange code and thumbnail.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChestWinning implements Serializable {
    @SerializedName("order_id")
    public long orderId;

    @SerializedName("draw_lottery_goods_id")
    public long drawLotteryGoodsId;

    @SerializedName("status")
    public int status;

    @SerializedName("exchange_code")
    public String exchangeCode;

    @SerializedName("draw_lottery_goods_title")
    public String drawLotteryGoodsTitle;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
}
