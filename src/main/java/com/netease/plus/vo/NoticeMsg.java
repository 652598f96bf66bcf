/*
 * Holds a notice's id, title and published-time string: the summary fields of MsgDetail without
 * content.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Notice
 */
public class NoticeMsg {
    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("published_time")
    public String publishedTime;

}
