/*
 * A Gson model whose fields are bound to the same-named JSON keys; any key missing from the answer
 * leaves that field null.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

/**
 * One notice of common/notice, shown as the banner on the main screen; url is opened on tap.
 */
public class NoticeInfo {
    @SerializedName("url")
    public String url;

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("button")
    public String button;
}
