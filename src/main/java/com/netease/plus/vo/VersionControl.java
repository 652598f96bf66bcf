/*
 * Holds update details; version, title and content have no SerializedName, so their JSON keys are
 * the field names.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class VersionControl {
	@SerializedName("update_mode")
	public String updateMode;

	/**
	 * Read from the net_envs key, not from a key named after the field.
	 */
	@SerializedName("net_envs")
	public String network;

	@SerializedName("download_url")
	public String downloadUrl;
	
	@SerializedName("pop_mode")
	public Integer popMode;

	public String version;

	public String title;

	public String content;
	
	@SerializedName("min_version")
	public String minVersion;
}
