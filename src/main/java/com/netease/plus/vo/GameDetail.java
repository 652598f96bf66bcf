/*
 * Gson model of a game's detail strings: title, game code, recommend and exclusive text, and urls
 * for the vip, exclusive and promotion pages.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class GameDetail {

    @SerializedName("gameTitle")
    public String gameTitle;

    @SerializedName("superVipUrl")
    public String superVipUrl;

    @SerializedName("recommendText")
    public String recommendText;

    @SerializedName("exclusiveText")
    public String exclusiveText;

    @SerializedName("gameVipUrl")
    public String gameVipUrl;

    @SerializedName("gameCode")
    public String gameCode;

    @SerializedName("exclusiveUrl")
    public String exclusiveUrl;

    @SerializedName("superVipPromotionUrl")
    public String superVipPromotionUrl;

    @SerializedName("gameVipPromotionUrl")
    public String gameVipPromotionUrl;
}
