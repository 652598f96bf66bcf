/*
 * Holds the background image URL and its start and end times for the limited-time exchange card,
 * nested in LimitedQiyuCardInfo.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class LimitedQiyuCardSetting {

    @SerializedName("backgroundUrl")
    public String backgroundUrl;

    @SerializedName("backgroundStartTime")
    public long backgroundStartTime;

    @SerializedName("backgroundEndTime")
    public long backgroundEndTime;
}
