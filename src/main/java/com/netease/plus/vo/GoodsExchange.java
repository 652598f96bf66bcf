/*
 * Request body pairing an item id with an address id.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class GoodsExchange {

    @SerializedName("id")
    public long id;

    @SerializedName("address_id")
    public long addressId;


}
