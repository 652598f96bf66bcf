/*
 * Icons grouped by game id and category.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class HeadIconSet {
    @SerializedName("gameId")
    public String gameId;
    @SerializedName("category")
    public String category;
    @SerializedName("iconList")
    public HeadIcon[] headIconList;

    /**
     * Expand flag that starts false; it is unannotated, so a JSON key "isExpand" would also set
     * it.
     */
    public boolean isExpand = false;
}
