/*
 * Wraps the limited-time exchange card response: one setting object plus an array of goods
 * entries, both filled by Gson.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class LimitedQiyuCardInfo {

    /**
     * The annotation, not the Java field name, decides which JSON key is read.
     */
    @SerializedName("limitedTimeExchangeCardSetting")
    public LimitedQiyuCardSetting limitedQiyuCardSetting;

    @SerializedName("limitedTimeExchangeCardGoodsInfos")
    public LimitedQiyuCardGoods[] limitedQiyuCardGoods;
}
