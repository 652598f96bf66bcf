/*
 * Holds display settings for the card list: a background image with start and end times, an id,
 * titles, a main link and an int modal type.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RobQiyuCardSetting {
	@SerializedName("backgroundEndTime")
	public long backgroundEndTime;
	@SerializedName("backgroundStartTime")
	public long backgroundStartTime;
	@SerializedName("backgroundUrl")
	public String backgroundUrl;
	@SerializedName("id")
	public long id;
	@SerializedName("mainTitle")
	public String mainTitle;
	@SerializedName("mainUrl")
	public String mainUrl;
	@SerializedName("modalType")
	public int modalType;
	@SerializedName("subTitle")
	public String subTitle;
}
