/*
 * Total count plus the record array; its JSON key must stay spelled "exchage_record_list" to
 * match.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class ExchangedRecords {

    @SerializedName("count")
    public long count;

    @SerializedName("exchage_record_list")
    public ExchangedRecord[] exchangedRecordList;
}
