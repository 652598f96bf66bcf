/*
 * Request body carrying a single custom icon url.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class HeadIconCustomReq {
    @SerializedName("iconUrl")
    public String iconUrl;
}
