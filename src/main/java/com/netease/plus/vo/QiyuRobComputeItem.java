/*
 * Holds one entry in a rob draw's calculation list: the rob user's id and nickname, a convert
 * number, the period id and time values.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class QiyuRobComputeItem {

    @SerializedName("id")
    public long id;

    @SerializedName("rob_user_nickname")
    public String robUserNickname;

    @SerializedName("convert_number")
    public long convertNumber;

    @SerializedName("period_id")
    public long periodId;

    /**
     * robTime (key robTime) is a long and robTimeString (key rob_time) is a string; the two keys
     * differ only in naming style, and Gson fills each separately.
     */
    @SerializedName("robTime")
    public long robTime;

    @SerializedName("rob_user_id")
    public long robUserId;

    @SerializedName("rob_time")
    public String robTimeString;

    @SerializedName("createTime")
    public long createTime;
}
