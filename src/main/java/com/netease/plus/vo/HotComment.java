/*
 * The current page number and the top comments for it.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class HotComment {

    @SerializedName("currentPage")
    public int currentPage;

    @SerializedName("topComments")
    public CommentInfo[] topComments;
}
