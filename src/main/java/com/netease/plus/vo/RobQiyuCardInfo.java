/*
 * Groups the array of card goods with the single settings object from one response.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class RobQiyuCardInfo {
	@SerializedName("robTreasureCardGoodsInfos")
	public RobQiyuCardGoods[] robQiyuCardGoods;
	@SerializedName("robTreasureCardSetting")
	public RobQiyuCardSetting robQiyuCardSetting;
}
