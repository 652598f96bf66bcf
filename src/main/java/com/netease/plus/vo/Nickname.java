/*
 * Wraps a single nickname string under the JSON key nickname.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class Nickname {
    @SerializedName("nickname")
    public String nickname;
}
