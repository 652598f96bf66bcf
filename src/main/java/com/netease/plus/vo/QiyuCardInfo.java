/*
 * Describes one Qiyu card entry: id, type, titles and content, jump URL, thumbnail and stock
 * figures.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class QiyuCardInfo {
    @SerializedName("id")
    public long id;

    /**
     * level is a String here, while other classes in this package read level as an int.
     */
    @SerializedName("level")
    public String level;

    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("content")
    public String content;

    @SerializedName("jumpUrl")
    public String jumpUrl;

    /**
     * stock and totalCount are separate JSON values, and this class does not check one against the
     * other.
     */
    @SerializedName("stock")
    public int stock;

    @SerializedName("totalCount")
    public int totalCount;


    @SerializedName("thumbnailWebUrl")
    public String thumbnailWebUrl;
}
