/*
 * Holds a price list whose entries are strings, not numbers.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class SvipConfig {
	@SerializedName("price")
	public String [] price;
}
