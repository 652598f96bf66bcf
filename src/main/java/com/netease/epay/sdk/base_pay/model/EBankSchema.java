/*
 * Response carrying the schema string used to open a bank's app.
 */
package com.netease.epay.sdk.base_pay.model;

/**
 * query_ebank_schema_info.htm的返回：拉起银行客户端的数据
 */
public class EBankSchema {
    public String schema;
}
