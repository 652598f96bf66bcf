/*
 * Describes one goods entry shown on the mall card, read from the goods array in MallCardInfo.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class MallCardGoods {

    @SerializedName("id")
    public long id;

    /**
     * Prices are BigDecimal, so Gson parses the JSON number without binary rounding; a missing
     * price key leaves the field null, not zero.
     */
    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("name")
    public String  name;

    @SerializedName("credit")
    public int credit;

    @SerializedName("listPicUrl")
    public String listPicUrl;

    @SerializedName("channel")
    public int channel;

    @SerializedName("channelPrice")
    public BigDecimal channelPrice;

    @SerializedName("discountType")
    public int discountType;


    @SerializedName("mallSkuId")
    public long mallSkuId;

    @SerializedName("putOnStatus")
    public int putOnStatus;
}
