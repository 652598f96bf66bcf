/*
 * Pairs a rob event's int status with its nested RobInfo details read from the info key.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class QiyuRobInfo {

    /**
     * 0-未启动,1-进行中,0-已结束
     */
    @SerializedName("status")
    public int status;

    @SerializedName("info")
    public RobInfo robInfo;

}
