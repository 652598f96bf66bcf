/*
 * Serializable goods entry; the boxed goodsId stays null when its key is missing.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Goods implements Serializable{

    @SerializedName("goods_id")
    public Long goodsId;

    @SerializedName("image_url")
    public String imageUrl;
}
