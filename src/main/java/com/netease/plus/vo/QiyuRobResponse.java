/*
 * Holds the result of a rob request and is Serializable so it can be passed whole; its rob goods
 * id and period are strings, while goodsId is a long.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QiyuRobResponse implements Serializable {
    @SerializedName("status")
    public int status;

    @SerializedName("goods_id")
    public long goodsId;

    @SerializedName("goods_title")
    public String goodsTitle;

    @SerializedName("rob_goods_id")
    public String robGoodsId;

    @SerializedName("display_period")
    public String displayPeriod;

    /**
     * rob_user_number is kept as a String, so its value is not limited to a numeric range.
     */
    @SerializedName("rob_user_number")
    public String robUserNumber;
}
