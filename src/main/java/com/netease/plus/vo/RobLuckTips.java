/*
 * Describes one item tip: its id, title, image and an int status code whose values are not defined
 * here.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RobLuckTips {
	@SerializedName("rob_goods_id")
	public long robGoodsId;
	@SerializedName("rob_goods_title")
	public String robGoodsTitle;
	@SerializedName("status")
	public int status;
	@SerializedName("thumbnail_url")
	public String thumbnailUrl;
}
