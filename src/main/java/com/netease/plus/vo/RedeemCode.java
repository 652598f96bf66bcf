/*
 * Holds one redeem code with its description, title and a time value kept as a string.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RedeemCode {

    @SerializedName("code")
    public String code;

    @SerializedName("description")
    public String description;

    @SerializedName("title")
    public String title;

    @SerializedName("time")
    public String time;
}
