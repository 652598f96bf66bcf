/*
 * Request body for posting a comment; the boxed ids may be null, and content goes under its own
 * name.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class CommentBody {
    @SerializedName("topic_id")
    public Integer topicId;
    @SerializedName("reply_id")
    public Integer replyId;
    public String content;
}
