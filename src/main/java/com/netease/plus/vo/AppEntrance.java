/*
 * Gson model of one app entrance: icon, name, url and hint text, with int flags for showing it and
 * its hint.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class AppEntrance {

    @SerializedName("id")
    public int id;
    @SerializedName("icon")
    public String icon;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("hint")
    public String hint;
    @SerializedName("isShow")
    public int isShow;
    @SerializedName("isHint")
    public int isHint;
    @SerializedName("isHintVersion")
    public int isHintVersion;
}
