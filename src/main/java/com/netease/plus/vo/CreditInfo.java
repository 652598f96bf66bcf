/*
 * Gson model of one entry with a date and a credit value, both kept as strings.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 积分相关信息
 */

public class CreditInfo {

    @SerializedName("date")
    public String date;

    @SerializedName("credit")
    public String credit;

}
