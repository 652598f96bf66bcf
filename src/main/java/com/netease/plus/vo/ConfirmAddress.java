/*
 * Request body tying an order id to the chosen address id.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class ConfirmAddress {

    @SerializedName("order_id")
    public long orderId;

    @SerializedName("address_id")
    public long addressId;
}
