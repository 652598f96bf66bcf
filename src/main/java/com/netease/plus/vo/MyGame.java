/*
 * Holds one of the user's games as a game code and an icon URL, both strings.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class MyGame {
    /**
     * 游戏名字
     */
    @SerializedName("gameCode")
    public String gameCode;

    /**
     * 图标url
     */
    @SerializedName("iconUrl")
    public String iconUrl;
}
