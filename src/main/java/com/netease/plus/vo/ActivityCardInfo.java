/*
 * Gson model for one activity card: ids, cover and title, view count, a hasMore flag, and the jump
 * fields that describe where a tap leads.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class ActivityCardInfo {
    @SerializedName("id")
    public int id;
    @SerializedName("activityType")
    public int activityType;
    @SerializedName("activityCoverUrl")
    public String activityCoverUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("views")
    public int views;
    @SerializedName("hasMore")
    public boolean hasMore;
    @SerializedName("jumpType")
    public int jumpType;
    @SerializedName("jumpTypeId")
    public int jumpTypeId;
    @SerializedName("jumpTo")
    public String jumpTo;
}
