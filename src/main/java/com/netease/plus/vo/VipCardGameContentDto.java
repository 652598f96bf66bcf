/*
 * One game content image with its recommendation text.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class VipCardGameContentDto {
	@SerializedName("imageUrl")
	public String imageUrl;
	@SerializedName("recommendLanguage")
	public String recommendLanguage;

}
