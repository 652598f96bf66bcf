/*
 * Describes one goods entry on the credit exchange card, read from the goods array in
 * RedeemCardInfo.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RedeemCardGoods {

    /**
     * exchangeGoodsId is an int here, unlike the long ids elsewhere, so a JSON value beyond the
     * int range fails to parse.
     */
    @SerializedName("exchangeGoodsId")
    public int exchangeGoodsId;

    @SerializedName("exchangeGoodsTitle")
    public String exchangeGoodsTitle;

    @SerializedName("coverUrl")
    public String coverUrl;

    @SerializedName("exchangeGoodsSubTitle")
    public String exchangeGoodsSubTitle;

    @SerializedName("exchangeObject")
    public int exchangeObject;

    @SerializedName("price")
    public int price;

    @SerializedName("categoryId")
    public int categoryId;


    /**
     * remainDay is an int count, while putOnTime and putOffTime are long values; this class works
     * none of them out from the others.
     */
    @SerializedName("remainDay")
    public int remainDay;

    @SerializedName("putOnTime")
    public long putOnTime;

    @SerializedName("stock")
    public int stock;

    @SerializedName("goodsType")
    public int goodsType;

    @SerializedName("putOffTime")
    public long putOffTime;
}
