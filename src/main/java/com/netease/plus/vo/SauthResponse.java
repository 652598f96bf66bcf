/*
 * Carries the unisdkLoginJson value as one String rather than as an object.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class SauthResponse {
	@SerializedName("unisdkLoginJson")
	public String unisdkLoginJson;
}
