/*
 * Pairs the credit exchange card setting with its goods array, read from the creditExchangeCard
 * JSON keys.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RedeemCardInfo {

    @SerializedName("creditExchangeCardSetting")
    public RedeemCardSetting redeemCardSetting;

    @SerializedName("creditExchangeCardGoodsInfos")
    public RedeemCardGoods[] redeemCardGoods;
}
