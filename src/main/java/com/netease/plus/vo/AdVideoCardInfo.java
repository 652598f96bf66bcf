/*
 * Gson model for an ad video card with cover and video addresses, main and sub titles, a hyperlink
 * title, display frequency and jump target fields.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class AdVideoCardInfo {

    @SerializedName("id")
    public int id;
    @SerializedName("coverUrl")
    public String coverUrl;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("mainTitle")
    public String mainTitle;
    @SerializedName("subTitle")
    public String subTitle;
    /**
     * Stored as an int beside subTitle; a missing key leaves it 0.
     */
    @SerializedName("displaySubTitle")
    public int displaySubTitle;
    @SerializedName("hyperlinkTitle")
    public String hyperlinkTitle;
    @SerializedName("displayFrequency")
    public int displayFrequency;
    @SerializedName("jumpType")
    public int jumpType;
    @SerializedName("jumpTypeId")
    public int jumpTypeId;
    @SerializedName("jumpTo")
    public String jumpTo;

}
