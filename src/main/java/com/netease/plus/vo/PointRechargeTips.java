/*
 * Carries a single int switch for the point recharge tips.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class PointRechargeTips {
    @SerializedName("isOpen")
    public int isOpen; //1-open/0-not
}
