/*
 * Forms a rob request body: goods id and display period as strings, plus an int pt value.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class QiyuRobReq {

    @SerializedName("rob_goods_id")
    public String robGoodsId;

    @SerializedName("display_period")
    public String displayPeriod;

    @SerializedName("pt")
    public int pt;
}
