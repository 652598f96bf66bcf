/*
 * Request body naming the topic and the reply to praise, sent as topic_id and reply_id.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class AddPraiseReq {
    @SerializedName("topic_id")
    public long topicId;
    @SerializedName("reply_id")
    public long replyId;
}
