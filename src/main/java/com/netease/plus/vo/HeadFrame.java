/*
 * A Gson model in which each field is bound to the JSON key of the same name; usable is a number,
 * and keys missing from the answer leave nulls or zeros.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

/**
 * One head icon frame of icon/frame/all_list; usable is 1 when the user may wear it.
 */
public class HeadFrame {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("remark")
    public String remark;

    @SerializedName("usable")
    public int usable;

    @SerializedName("iconFrameUrl")
    public String iconFrameUrl;
}
