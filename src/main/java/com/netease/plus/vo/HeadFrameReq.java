/*
 * Request body carrying one icon frame id.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class HeadFrameReq {
    @SerializedName("iconFrameId")
    public long iconFrameId;
}
