/*
 * Holds a rob draw's calculation result: the lucky number, a_number, the display period and the
 * list of QiyuRobComputeItem entries.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class QiyuRobComputeResult {

    @SerializedName("lucky_number")
    public long luckyNumber;

    @SerializedName("a_number")
    public long aNumber;

    @SerializedName("display_period")
    public long displayPeriod;

    @SerializedName("compute_result_list")
    public QiyuRobComputeItem[] computeResultList;
}
