/*
 * Holds one entry of the redemption history list with dates, cover, goods data and exchange code;
 * it is Serializable so an entry can be passed whole.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedeemHistory implements Serializable {

    /**
     * exchangeDate and expireDate are strings, so whatever date format the JSON uses passes
     * through unchanged.
     */
    @SerializedName("exchange_date")
    public String exchangeDate;

    @SerializedName("expire_date")
    public String expireDate;

    @SerializedName("cover_url")
    public String coverUrl;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("goods_title")
    public String goodsTitle;

    @SerializedName("order_id")
    public long orderId;

    @SerializedName("goods_id")
    public long goodsId;

    @SerializedName("goods_type")
    public int goodsType;

    /**
     * exchange_code_id is a long id, while exchange_code holds the code text itself; Gson reads
     * each separately.
     */
    @SerializedName("exchange_code_id")
    public long exchangeCodeId;

    @SerializedName("exchange_code")
    public String exchangeCode;

    @SerializedName("sub_title")
    public String subTitle;


}
