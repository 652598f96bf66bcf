/*
 * Request body carrying a single icon id.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class HeadIconReq {
    @SerializedName("iconId")
    public long iconId;
}
