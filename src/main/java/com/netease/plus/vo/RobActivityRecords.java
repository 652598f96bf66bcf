/*
 * Wraps a period's participant records; the start time here is a String, unlike the long kept in
 * each record.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RobActivityRecords {
	@SerializedName("period_person_time_list")
	public RobActivityRecord [] robAcitivityRecords;
	@SerializedName("period_start_time")
	public String periodStartTime;
}
