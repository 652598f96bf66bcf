/*
 * Carries three red-dot values under the keys pro, comment and msg, all kept as strings rather
 * than numbers or booleans.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class MsgRedDot {
    @SerializedName("pro")
    public String pro;

    @SerializedName("comment")
    public String comment;

    @SerializedName("msg")
    public String msg;

}
