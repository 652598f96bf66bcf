/*
 * One card with an id, a type and a payload left as an unparsed JsonElement tree, so its shape is
 * not fixed here.
 */
package com.netease.plus.vo;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class CardData {
    @SerializedName("cardId")
    public int cardId;
    @SerializedName("cardType")
    public int cardType;
    @SerializedName("data")
    public JsonElement data;
}
