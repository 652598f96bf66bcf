/*
 * Holds display settings for the mall card: a background image with start and end times, main and
 * sub titles, an id, a jump target string and a modal type.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class MallCardSetting {
    @SerializedName("backgroundUrl")
    public String backgroundUrl;


    @SerializedName("backgroundStartTime")
    public long backgroundStartTime;


    /**
     * modalType is an int whose values this class does not interpret; it stays 0 when the key is
     * absent.
     */
    @SerializedName("modalType")
    public int modalType;


    @SerializedName("backgroundEndTime")
    public long backgroundEndTime;


    @SerializedName("mainTitle")
    public String mainTitle;


    @SerializedName("subTitle")
    public String subTitle;


    @SerializedName("id")
    public long id;


    @SerializedName("jumpTo")
    public String jumpTo;
}
