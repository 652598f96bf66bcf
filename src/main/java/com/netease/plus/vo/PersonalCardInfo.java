/*
 * Holds a user's personal card profile: id and name, membership begin and end times as strings,
 * join days, level, current credit, image URL, sign-up state, several type values and nested
 * UserIcon data.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class PersonalCardInfo {

    @SerializedName("userId")
    public long userId;

    @SerializedName("userName")
    public String userName;

    @SerializedName("beginTime")
    public String beginTime;

    @SerializedName("endTime")
    public String endTime;

    @SerializedName("joinDays")
    public int joinDays;

    @SerializedName("level")
    public int level;

    @SerializedName("currentCredit")
    public int currentCredit;

    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * signUp is the only boolean here; isShow is read as a long and the three type fields as ints,
     * so a JSON true or false under those keys would fail to parse.
     */
    @SerializedName("signUp")
    public boolean signUp;

    @SerializedName("isShow")
    public long isShow;

    @SerializedName("supremeType")
    public int supremeType;

    @SerializedName("neteaseGamevipType")
    public int neteaseGamevipType;

    @SerializedName("neteaseSvipType")
    public int neteaseSvipType;

    /**
     * The JSON key userIconDto maps to a UserIcon object, which stays null when the key is absent.
     */
    @SerializedName("userIconDto")
    public UserIcon userIcon;
}
