/*
 * Gson pair of a cover image string and the link it opens.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class ActivityInfo {
    @SerializedName("cover")
    public String cover;
    @SerializedName("link")
    public String link;
}
