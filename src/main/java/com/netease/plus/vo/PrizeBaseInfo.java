/*
 * Holds the base data of a won prize: display period, lottery and rob goods ids and titles,
 * consumed points, thumbnail, order id and exchange code; PrizeInfo embeds it under base_info.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class PrizeBaseInfo {

    /**
     * 商品期数
     */
    @SerializedName("display_period")
    public long displayPeriod;

    /**
     * exchange_code
     */
    @SerializedName("exchange_code")
    public String exchangeCode;

    /**
     * 夺宝抽奖商品id
     */
    @SerializedName("draw_lottery_goods_id")
    public long drawLotteryGoodsId;

    /**
     * 商品标题
     */
    @SerializedName("draw_lottery_goods_title")
    public String drawLotteryGoodsTitle;

    /**
     * status is an int with no values defined in this class; an absent key also leaves 0.
     */
    @SerializedName("status")
    public int status;

    /**
     * 消耗的p(奇遇值)
     */
    @SerializedName("rob_user_pt")
    public int robUserPt;

    /**
     * 缩略图
     */
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    /**
     * 夺宝交易id
     */
    @SerializedName("rob_goods_id")
    public long robGoodsId;

    /**
     * 夺宝交易标题
     */
    @SerializedName("rob_goods_title")
    public String robGoodsTitle;

    /**
     * 夺宝发放订单id
     */
    @SerializedName("order_id")
    public long orderId;

    /**
     * goods_id is read as a String while the other ids here are longs; Gson accepts a JSON number
     * for a String field and keeps it as text.
     */
    @SerializedName("goods_id")
    public String goodsId;
}
