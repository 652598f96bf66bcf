/*
 * Holds an owned entry's id, image and titles.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class SupremeOwnInfo {
	@SerializedName("id")
	public long id;
	@SerializedName("image_url")
	public String imageUrl;
	/**
	 * An absent key keeps these titles as empty strings rather than null.
	 */
	@SerializedName("sub_title")
	public String subTitle = "";
	@SerializedName("title")
	public String title = "";
}
