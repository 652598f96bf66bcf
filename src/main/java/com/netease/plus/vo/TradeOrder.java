/*
 * One trade with int status and type codes; the amount stays a String.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class TradeOrder {
	@SerializedName("status")
	public int status;
	@SerializedName("trade_amount")
	public String tradeAmount;
	@SerializedName("type")
	public int type;
}
