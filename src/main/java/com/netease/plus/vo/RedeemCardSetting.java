/*
 * Holds the credit exchange card's display settings: id, jump target, a background image with
 * start and end times, and main and sub titles; it has the same fields as MallCardSetting except
 * modalType.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RedeemCardSetting {

    @SerializedName("id")
    public long id;

    @SerializedName("jumpTo")
    public String jumpTo;

    @SerializedName("backgroundUrl")
    public String backgroundUrl;

    @SerializedName("backgroundStartTime")
    public long backgroundStartTime;

    @SerializedName("backgroundEndTime")
    public long backgroundEndTime;

    @SerializedName("mainTitle")
    public String mainTitle;

    @SerializedName("subTitle")
    public String subTitle;
}
