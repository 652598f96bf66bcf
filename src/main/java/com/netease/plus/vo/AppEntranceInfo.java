/*
 * Wraps the array read from the JSON key "appEntranceList".
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class AppEntranceInfo {
    @SerializedName("appEntranceList")
    public AppEntrance[] appEntrances;
}
