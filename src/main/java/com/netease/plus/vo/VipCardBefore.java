/*
 * One carousel entry with an image, text and a nested game content object read from
 * gameContentSettingDto.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class VipCardBefore {
	@SerializedName("imageUrl")
	public String imageUrl;
	@SerializedName("recommendLanguage")
	public String recommendLanguage;

	@SerializedName("gameContentSettingDto")
	public VipCardGameContent vipCardGameContent;

}
