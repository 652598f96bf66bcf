/*
 * Holds the result of a redeem request: user, goods and order ids, generate date, title, status,
 * goods type, address, price, level and category. It is Serializable so it can be passed as one
 * object.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedeemResponse implements Serializable {

    @SerializedName("nickname")
    public String nickName;

    @SerializedName("goods_id")
    public long goodsId;

    @SerializedName("order_id")
    public long orderId;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("generate_date")
    public String generateDate;

    @SerializedName("goods_title")
    public String goodsTitle;

    @SerializedName("exchange_code_id")
    public long exchangeCodeId;

    @SerializedName("status")
    public int status;

    /**
     * The field goods_type keeps the JSON's snake_case spelling, unlike its neighbours; the
     * annotation, not the field name, fixes the key.
     */
    @SerializedName("goods_type")
    public int goods_type;

    @SerializedName("address")
    public Address address;

    /**
     * price is an int here, while RedeemDetail reads the same key as a long.
     */
    @SerializedName("price")
    public int price;

    @SerializedName("level")
    public int level;

    @SerializedName("category_id")
    public long categoryId;
}
