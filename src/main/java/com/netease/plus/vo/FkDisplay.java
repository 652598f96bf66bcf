/*
 * A single int read from the JSON key "display"; a missing key means 0.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class FkDisplay {
    @SerializedName("display")
    public int display;
}
