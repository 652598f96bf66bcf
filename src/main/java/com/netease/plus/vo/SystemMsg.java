/*
 * Holds one system message with its text, cover, jump target and publish time; red_dot arrives as
 * a String and content_type as an int code.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class SystemMsg {
	@SerializedName("content")
	public String content;
	@SerializedName("content_type")
	public int contentType;
	@SerializedName("cover_url")
	public String coverUrl;
	@SerializedName("id")
	public long id;
	@SerializedName("jump_to")
	public String jumpTo;
	@SerializedName("published_time")
	public String publishedTime;
	@SerializedName("red_dot")
	public String redDot;
	@SerializedName("title")
	public String title;
}
