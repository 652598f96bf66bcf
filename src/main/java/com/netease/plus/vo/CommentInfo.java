/*
 * Gson model of one comment: author and expiry times, content with photo urls, praise and comment
 * counts, topic, user icon and top index.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class CommentInfo {

    @SerializedName("id")
    public long id;

    @SerializedName("userId")
    public long userId;

    @SerializedName("userNickname")
    public String userNickname;

    @SerializedName("gameExpireTime")
    public long gameExpireTime;

    @SerializedName("superExpireTime")
    public long superExpireTime;

    @SerializedName("content")
    public String content;

    @SerializedName("photoWapUrls")
    public String[] photoWapUrls;

    @SerializedName("praise")
    public int praise;

    @SerializedName("topicId")
    public long topicId;

    @SerializedName("praiseNumber")
    public int praiseNumber;

    @SerializedName("commentCount")
    public int commentCount;

    @SerializedName("userIconDto")
    public UserIcon userIcon;

    @SerializedName("topIdx")
    public int topIdx;

    /**
     * Unannotated, so Gson maps it to the key "isEmpty"; when that key is absent it stays false.
     */
    public boolean isEmpty;
}
