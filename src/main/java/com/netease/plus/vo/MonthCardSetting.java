/*
 * Holds the month card setting's id and main URL, nested in MonthCardInfo.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class MonthCardSetting {
    @SerializedName("id")
    public long id;

    @SerializedName("mainUrl")
    public String mainUrl;
}
