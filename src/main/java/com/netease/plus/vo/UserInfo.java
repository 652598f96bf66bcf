/*
 * Holds a user profile read by Gson: level, credit figures, membership flags with their expiry
 * times, a nickname and a nested UserIcon. Primitive fields fall back to 0 or false when a key is
 * absent, so a missing membership flag reads as not a member.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
	@SerializedName("ou_id")
	public String ouId;
	@SerializedName("id")
	public long id;
	@SerializedName("level")
	public int level;
	
	
	@SerializedName("level_maintain_time")
	public long levelMaintainTime;

	
	@SerializedName("current_credit")
	public long currentCredit;

	
	@SerializedName("next_level_credit")
	public long nextLevelCredit;

	
	@SerializedName("ready_to_expire_credit")
	public long readyToExpireCredit;

	
	@SerializedName("remain_boxes")
	public long remainBoxes;

	
	@SerializedName("history_highest_credit")
	public long historyHighestCredit;

	
	@SerializedName("maintain_credit")
	public long maintainCredit;

	
	@SerializedName("nickname")
	public String nickName;

	
	/**
	 * Read as a JSON boolean, unlike the int status codes in other classes here.
	 */
	@SerializedName("status")
	public boolean status;

	
	@SerializedName("game_member")
	public boolean gameMember;

	
	@SerializedName("game_expire_time")
	public long gameExpireTime;

	
	@SerializedName("super_member")
	public boolean superMember;

	@SerializedName("super_expire_time")
	public long superExpireTime;

	/**
	 * Null when user_icon is absent, so code must check before dereferencing it; when present, its
	 * iconFrameId defaults to -1.
	 */
	@SerializedName("user_icon")
	public UserIcon userIcon;

	@SerializedName("my_exchange_count")
	public int myExchangeCount;
	
	
	@SerializedName("supreme_maintain_time")
	public long supremeMaintainTime;
	
	
	@SerializedName("supreme_member")
	public boolean supremeMember;
}
