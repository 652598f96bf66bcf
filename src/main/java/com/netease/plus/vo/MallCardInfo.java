/*
 * Groups the mall card's setting with its array of goods entries, read from the yanxuanMallCard
 * JSON keys.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class MallCardInfo {

    @SerializedName("yanxuanMallCardSetting")
    public MallCardSetting mallCardSetting;

    @SerializedName("yanxuanMallCardGoodsInfos")
    public MallCardGoods[] mallCardGoods;
}
