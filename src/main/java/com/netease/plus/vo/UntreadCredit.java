/*
 * Holds credit figures with current, remaining and total amounts, an int display code and
 * untreadDays as a String.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class UntreadCredit {
	@SerializedName("current_untread_credit")
	public int currentUntreadCredit;
	@SerializedName("display")
	public int display;
	@SerializedName("remain_untread_credit")
	public int remainUntreadCredit;
	@SerializedName("total_untread_credit")
	public int totalUntreadCredit;
	@SerializedName("untread_days")
	public String untreadDays;
}
