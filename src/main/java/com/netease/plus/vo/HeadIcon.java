/*
 * One head icon: a numeric id, a game id kept as a string, and an image url.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class HeadIcon {
    @SerializedName("iconId")
    public long iconId;
    @SerializedName("gameId")
    public String gameId;
    @SerializedName("iconUrl")
    public String iconUrl;
}
