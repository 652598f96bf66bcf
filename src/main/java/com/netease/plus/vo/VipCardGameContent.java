/*
 * Wraps the array of game content image entries.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class VipCardGameContent {
	@SerializedName("gameContentImagesDtoList")
	public VipCardGameContentDto[] vipCardGameContentDtos;

}
