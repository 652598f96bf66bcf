/*
 * One page of cards from JSON, with a sequence number string, an index and a page number.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class CardList {
    @SerializedName("cardList")
    public CardData[] cardList;

    @SerializedName("sequenceNo")
    public String sequenceNo;

    @SerializedName("index")
    public int index;

    @SerializedName("page")
    public long page;
}
