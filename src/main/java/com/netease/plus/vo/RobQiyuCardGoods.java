/*
 * Describes one goods entry of the card list; its JSON keys are camelCase and match the field
 * names, and every id and count is an int.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RobQiyuCardGoods {
	@SerializedName("coverUrl")
	public String coverUrl;
	@SerializedName("currentPt")
	public int currentPt;
	@SerializedName("displayPeriod")
	public int displayPeriod;
	@SerializedName("eachOneRobLimit")
	public int eachOneRobLimit;
	@SerializedName("goodsId")
	public int goodsId;
	@SerializedName("price")
	public int price;
	@SerializedName("putOnStatus")
	public int putOnStatus;
	@SerializedName("remainPt")
	public int remainPt;
	/**
	 * Declared as int, while other classes read rob_goods_id as long, so this field holds values
	 * only up to 2147483647.
	 */
	@SerializedName("robGoodsId")
	public int robGoodsId;
	@SerializedName("robGoodsTitle")
	public String robGoodsTitle;
	@SerializedName("specificUrl")
	public String specificUrl;
	@SerializedName("totalPt")
	public int totalPt;
}
