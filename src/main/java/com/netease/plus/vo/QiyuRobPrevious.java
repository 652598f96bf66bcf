/*
 * Describes one past rob period: ids, period numbers, end time, total, remaining and per-person
 * points, the rob user's id, nickname and points, the lucky number and publish state; the Java
 * name reminPt is spelled differently from its JSON key remain_pt, and only the annotation links
 * them.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class QiyuRobPrevious {

    /**
     * 编号
     */
    @SerializedName("id")
    public long id;

    /**
     * 期数
     */
    @SerializedName("period")
    public int period;

    @SerializedName("rob_goods_id")
    public long robGoodsId;

    @SerializedName("end_time")
    public long endTime;

    /**
     * 总pt
     */
    @SerializedName("total_pt")
    public int totalPt;

    /**
     * 剩余pt
     */
    @SerializedName("remain_pt")
    public int reminPt;

    /**
     * 每人的pt
     */
    @SerializedName("each_price")
    public int eachPrice;

    @SerializedName("a_number")
    public long aNumber;

    @SerializedName("rob_user_id")
    public long robUserId;

    @SerializedName("rob_user_nickname")
    public String robUserNickname;

    @SerializedName("rob_user_pt")
    public int robUserPt;

    @SerializedName("lucky_number")
    public long luckyNumber;

    @SerializedName("published_time")
    public String publishedTime;

    /**
     * published and ended are int flags rather than booleans, and the publish time comes
     * separately as a string.
     */
    @SerializedName("published")
    public int published;

    @SerializedName("ended")
    public int ended;

    /**
     * displayPeriod is a long, while the period field above is an int; the two are read from
     * separate keys.
     */
    @SerializedName("display_period")
    public long displayPeriod;
}
