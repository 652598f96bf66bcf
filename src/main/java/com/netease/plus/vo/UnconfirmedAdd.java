/*
 * Holds a count paired with an int custom goods code.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class UnconfirmedAdd {
	@SerializedName("count")
	public int count;
	@SerializedName("custom_goods_code")
	public int customGoodsCode;
}
