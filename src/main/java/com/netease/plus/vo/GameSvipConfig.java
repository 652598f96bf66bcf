/*
 * Gson model holding a price array plus coupon and gift bag counts.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class GameSvipConfig {

    @SerializedName("price")
    public String[] price;

    @SerializedName("coupon_count")
    public int couponCount;

    @SerializedName("gift_bag_count")
    public int giftBagCount;
}
