/*
 * Serializable Gson model of one saved address, from owner and town ids to the recipient's name
 * and mobile.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable{
    @SerializedName("id")
    public long addrId;

    @SerializedName("user_id")
    public Long userId;

    @SerializedName("town_id")
    public Long townId;

    @SerializedName("town")
    public String town;

    @SerializedName("choose_addr")
    public String chooseAddr;

    @SerializedName("choose_code")
    public String chooseCode;

    @SerializedName("detail_addr")
    public String detailAddr;

    @SerializedName("real_name")
    public String realName;

    /**
     * With no annotation, Gson uses the field name "mobile" as the JSON key.
     */
    public String mobile;

    /**
     * The JSON key "default" is a Java keyword and cannot be a field name, so it is mapped onto
     * this field; a missing key leaves it 0.
     */
    @SerializedName("default")
    public int addrDefault;

}
