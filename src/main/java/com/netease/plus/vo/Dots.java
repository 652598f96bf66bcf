/*
 * Two int values read from the JSON keys customService and msg.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class Dots {

    @SerializedName("customService")
    public int customService;

    @SerializedName("msg")
    public int msg;

}
