/*
 * One topic entry with an id, an image and an int priority; no ordering is applied here.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class TopicIdSequence {
	@SerializedName("id")
	public long id;
	@SerializedName("imageUrl")
	public String imageUrl;
	@SerializedName("priority")
	public int priority;
}
