/*
 * One exchange record row: id, exchange time as a string, and the user's nickname and level.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class ExchangedRecord {

    @SerializedName("id")
    public long id;

    @SerializedName("exchanged_time")
    public String exchangedTime;

    @SerializedName("nickname")
    public String nickName;

    @SerializedName("level")
    public int level;
}
