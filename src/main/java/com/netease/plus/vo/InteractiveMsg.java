/*
 * Gson model of one interactive notification: who acted and when, on which topic, page and floor,
 * the content and photos, the replied-to content and author, reward and review text, and a notify
 * type.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class InteractiveMsg {

    @SerializedName("id")
    public long id;
    @SerializedName("user_id")
    public long userId;
    @SerializedName("user_nickname")
    public String userNickName;
    @SerializedName("user_level")
    public int userLevel;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("page")
    public int page;
    @SerializedName("floor")
    public long floor;
    @SerializedName("topic_id")
    public long topicId;
    @SerializedName("content")
    public String content;
    @SerializedName("photo_wap_urls")
    public String[] photoWapUrls;
    @SerializedName("reply_id")
    public long replyId;
    @SerializedName("reply_content")
    public String replyContent;
    @SerializedName("reply_user_nickname")
    public String replyUserNickName;
    @SerializedName("reply_photo_wap_urls")
    public String[] replyPhotoWapUrls;
    @SerializedName("master_reward")
    public String masterReward;
    @SerializedName("master_review")
    public String masterReview;
    /**
     * Int type code; a missing key leaves it 0, the same as an explicit 0.
     */
    @SerializedName("notify_type")
    public int notifyType;
}
