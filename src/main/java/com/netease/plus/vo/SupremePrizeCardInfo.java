/*
 * Describes a prize card's exchange goods: two separate long ids, titles and an image URL, read
 * from camelCase JSON keys.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class SupremePrizeCardInfo {
	@SerializedName("exchangeGoodsId")
	public long exchangeGoodsId;
	@SerializedName("exchangeGoodsSubTitle")
	public String exchangeGoodsSubTitle;
	@SerializedName("exchangeGoodsTitle")
	public String exchangeGoodsTitle;
	@SerializedName("supremeExchangeGoodsId")
	public long supremeExchangeGoodsId;
	@SerializedName("thumbnailUrl")
	public String thumbnailUrl;
}
