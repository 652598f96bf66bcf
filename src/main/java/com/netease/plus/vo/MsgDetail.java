/*
 * Holds one message's full content; publishedTime is read as a string, so no date parsing happens
 * during deserialization.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class MsgDetail {

    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("published_time")
    public String publishedTime;

    @SerializedName("content")
    public String content;


}
