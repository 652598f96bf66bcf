/*
 * Gson model of editable profile fields under snake_case JSON keys, plus a readable toString.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class EditInfo {

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("feeling_status")
    public int feelingStatus;

    @SerializedName("gender")
    public int gender;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("user_id")
    public Long userId;

    @SerializedName("safe_mobile")
    public String safeMobile;

    @SerializedName("email")
    public String email;

    /**
     * String fields are wrapped in single quotes even when null, so a missing nickname prints
     * nickname='null'; the boxed userId prints null without quotes.
     */
    @Override
    public String toString() {
        return "EditInfo{" +
                "birthday='" + birthday + '\'' +
                ", feelingStatus=" + feelingStatus +
                ", gender=" + gender +
                ", nickname='" + nickname + '\'' +
                ", userId=" + userId +
                ", safeMobile='" + safeMobile + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
