/*
 * Records one order trace step with a status, order and user ids and a creation time string;
 * PrizeInfo and RedeemDetail each hold arrays of these.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class OrderInfo {

    /**
     * 0：申请，待处理
     */
    @SerializedName("status")
    public int status;

    @SerializedName("order_id")
    public long orderId;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("create_time")
    public String createTime;
}
