/*
 * Holds one item record with its period, owner, the user's entry number and points; ended and
 * published arrive as ints rather than booleans, so they read as numbers and default to 0 when
 * absent.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RobbedRecord {
	@SerializedName("display_period")
	public long displayPeriod;
	@SerializedName("ended")
	public int ended;
	@SerializedName("goods_id")
	public long goodsId;
	@SerializedName("owner_nickname")
	public String ownerNickName;
	@SerializedName("owner_pt")
	public int ownerPt;
	@SerializedName("published")
	public int published;
	@SerializedName("rob_goods_id")
	public long robGoodsId;
	@SerializedName("rob_user_number")
	public String robUserNumber;
	@SerializedName("rob_user_pt")
	public int robUserPt;
	@SerializedName("thumbnail_url")
	public String thumbnailUrl;
	@SerializedName("title")
	public String title;
}
