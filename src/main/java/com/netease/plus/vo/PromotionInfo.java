/*
 * Holds the text of a promotion dialog: title, body text, cancel and confirm labels, and a
 * jumpTemplate string.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class PromotionInfo {
    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    @SerializedName("cancelText")
    public String cancelText;

    @SerializedName("confirmText")
    public String confirmText;

    @SerializedName("jumpTemplate")
    public String jumpTemplate;
}
