/*
 * Holds one goods entry of the limited-time exchange card as Gson reads it from JSON;
 * LimitedQiyuCardInfo carries an array of these under limitedTimeExchangeCardGoodsInfos.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class LimitedQiyuCardGoods {

    @SerializedName("exchangeGoodsId")
    public long exchangeGoodsId;

    @SerializedName("thumbnailUrl")
    public String thumbnailUrl;

    @SerializedName("exchangeObjectId")
    public long exchangeObjectId;

    @SerializedName("price")
    public int price;

    @SerializedName("title")
    public String title;

    @SerializedName("isUsed")
    public int isUsed;

    /**
     * putOnTime, putOnCountDown and putOffCountDown are three separate long values from the JSON,
     * and this class works none of them out from the others.
     */
    @SerializedName("putOnTime")
    public long putOnTime;

    @SerializedName("putOnCountDown")
    public long putOnCountDown;

    @SerializedName("goodsType")
    public int goodsType;

    @SerializedName("stock")
    public int stock;

    @SerializedName("putOffCountDown")
    public long putOffCountDown;
}
