/*
 * Holds one past history entry: order, item, period, status and points held.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization; every field is a
 * primitive or a String, so no nested type also needs to be serializable.
 */
public class RobbedHistory implements Serializable {
	@SerializedName("display_period")
	public long displayPeriod;
	@SerializedName("goods_id")
	public String goodsId;
	@SerializedName("order_id")
	public long orderId;
	@SerializedName("rob_goods_id")
	public long robGoodsId;
	@SerializedName("rob_goods_title")
	public String robGoodsTitle;
	@SerializedName("thumbnail_url")
	public String thumbnailUrl;
	@SerializedName("status")
	public int status;
	@SerializedName("rob_user_pt")
	public int robUserPt;
}
