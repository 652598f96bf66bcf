/*
 * Gson model pairing a display frequency with the activity links read from the JSON key "links".
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class ActivitiesCardInfo {
    @SerializedName("displayFrequency")
    public int displayFrequency;
    @SerializedName("links")
    public ActivityInfo[] activityInfos;
}
