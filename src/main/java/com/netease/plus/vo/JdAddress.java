/*
 * Serializable wrapper for the town array read from the key "town_list".
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JdAddress implements Serializable {

    @SerializedName("town_list")
    public JdTownInfo[] townInfoList;
}
