/*
 * Holds the full detail of a redeemable goods item: titles, introductions, price, stock, purchase
 * limit, image list, shelf times, replenish time and the exchange object code. It implements
 * Serializable so it can be passed whole, which also requires the Goods elements of its image
 * array to be serializable.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QiyuRedeemInfo implements Serializable {

    @SerializedName("goods_type")
    public int goodsType;

    @SerializedName("goods_id")
    public long goodsId;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    @SerializedName("goods_title")
    public String goodsTitle;

    @SerializedName("price")
    public int price;

    @SerializedName("stock")
    public long stock;

    @SerializedName("introduction")
    public String introduction;

    @SerializedName("special_introduction")
    public String specialIntroduction;

    /**
     * Shelf times come twice: put_off_time and put_on_time as strings, and put_off_tmst and
     * put_on_tmst as longs; nothing here ties the two forms together.
     */
    @SerializedName("put_off_time")
    public String putOffTime;

    @SerializedName("put_on_time")
    public String putOnTime;

    @SerializedName("sub_title")
    public String subTitle;

    /**
     * 购买数量限制
     */
    @SerializedName("count")
    public long count;

    @SerializedName("current_time")
    public long currentTime;

    /**
     * The images key is read into an array of Goods, so this field's name differs from its JSON
     * key.
     */
    @SerializedName("images")
    public Goods[] goods;

    @SerializedName("put_off_tmst")
    public long putOffTmst;

    @SerializedName("put_on_tmst")
    public long putOnTmst;

    /**
     * 0-all,
     * 1-yanxuan
     * 2-yunxin
     */
    @SerializedName("exchange_object")
    public int exchangeObject;

    /**
     * 下次补货时间
     */
    @SerializedName("replenish_time")
    public long replenishTime;
}
