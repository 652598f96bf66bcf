/*
 * Describes a month card activity: its start and end time, level, title, rule text and two per-day
 * card amounts held as longs.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class MonthCardActivityInfo {
    @SerializedName("id")
    public long id;

    @SerializedName("level")
    public int level;

    /**
     * eachDayGiveCardAmount and eachDayRemainCardAmount come from separate JSON keys, and nothing
     * here keeps the remaining amount within the given one.
     */
    @SerializedName("eachDayGiveCardAmount")
    public long eachDayGiveCardAmount;

    @SerializedName("rule")
    public String rule;

    @SerializedName("startTime")
    public long startTime;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("eachDayRemainCardAmount")
    public long eachDayRemainCardAmount;

    @SerializedName("title")
    public String title;
}
