/*
 * One town choice: a name, an int code and an int selected flag.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class JdTownInfo {
    @SerializedName("name")
    public String name;
    @SerializedName("code")
    public int code;
    @SerializedName("selected")
    public int selected;
}
