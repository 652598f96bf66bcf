/*
 * Pairs a month card's setting with its activity info, the two objects found under the
 * neteaseSingleMonth JSON keys.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class MonthCardInfo {

    @SerializedName("neteaseSingleMonthCardSetting")
    public MonthCardSetting neteaseSingleMonthCardSetting;

    @SerializedName("neteaseSingleMonthActivityInfo")
    public MonthCardActivityInfo neteaseSingleMonthActivityInfo;
}
