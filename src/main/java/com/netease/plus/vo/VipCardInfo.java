/*
 * Holds a card summary: gift bag and bind counts, two string content lists, start and expiry times
 * for two membership kinds with int type codes, a nickname and the carousel array from
 * unvipContentCarouselDtoList.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class VipCardInfo {
	@SerializedName("accumulativeGiftBag")
	public long accumulativeGiftBag;
	@SerializedName("accumulativeContentList")
	public String[] accumulativeContentList;
	@SerializedName("bindingGameCount")
	public long bindingGameCount;
	@SerializedName("leftBindCount")
	public long leftBindCount;
	@SerializedName("leftContentList")
	public String[] leftContentList;
	@SerializedName("leftGiftBag")
	public long leftGiftBag;
	@SerializedName("leftVipRightsCount")
	public long leftVipRightsCount;
	@SerializedName("neteaseGameVipExpireTime")
	public long neteaseGameVipExpireTime;
	@SerializedName("neteaseGameVipStartTime")
	public long neteaseGameVipStartTime;
	/**
	 * The key neteaseGamevipType has a lower-case v, unlike the Svip keys, and must match the JSON
	 * exactly or the field stays 0.
	 */
	@SerializedName("neteaseGamevipType")
	public int neteaseGamevipType;
	@SerializedName("neteaseSvipExpireTime")
	public long neteaseSvipExpireTime;
	@SerializedName("neteaseSvipStartTime")
	public long neteaseSvipStartTime;
	@SerializedName("neteaseSvipType")
	public int neteaseSvipType;
	@SerializedName("nickName")
	public String nickName;

	@SerializedName("unvipContentCarouselDtoList")
	public VipCardBefore[] vipCardBefore;

}
