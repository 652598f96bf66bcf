/*
 * Gson model of a game card: id, name, gift count, main page url and icon url.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class GameCardInfo {

    @SerializedName("gameId")
    public long gameId;
    @SerializedName("gameName")
    public String gameName;
    @SerializedName("gameGiftNumber")
    public int gameGiftNumber;
    @SerializedName("appMainUrl")
    public String appMainUrl;
    @SerializedName("gameIconUrl")
    public String gameIconUrl;
}
