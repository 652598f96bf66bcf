/*
 * Describes a new-member card with its type, title, content text and thumbnail URL; canDraw is an
 * int flag, not a boolean, next to the drawCredit value.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class NewMemberCardInfo {
    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("thumbnailWebUrl")
    public String thumbnailWebUrl;

    @SerializedName("canDraw")
    public int canDraw;

    @SerializedName("drawCredit")
    public int drawCredit;
}
