/*
 * Holds icon and frame ids, their URLs, a frame remark and an int type.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class UserIcon {
	/**
	 * Starts at -1, so an absent key stays distinguishable from a frame id of 0.
	 */
	@SerializedName("iconFrameId")
	public long iconFrameId = -1;
	@SerializedName("iconId")
	public long iconId;
	
	@SerializedName("iconFrameRemark")
	public String iconFrameRemark;
	@SerializedName("iconFrameUrl")
	public String iconFrameUrl;
	@SerializedName("iconUrl")
	public String iconUrl;
	
	@SerializedName("type")
	public int type;
}
