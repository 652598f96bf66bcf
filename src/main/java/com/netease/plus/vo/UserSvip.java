/*
 * Holds the current time beside two expiry times and a list of tip message strings; the array is
 * null if absent.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class UserSvip {
	@SerializedName("current_time")
	public long currentTime;
	@SerializedName("game_expire_time")
	public long gameExpireTime;
	@SerializedName("super_expire_time")
	public long superExpireTime;
	
	
	@SerializedName("tip_msg_list")
	public String [] tipMsgList;
}
