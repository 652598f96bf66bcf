/*
 * Holds the bankForm string returned by the form query.
 */
package com.netease.epay.sdk.base.model;

/**
 * query_bank_form.htm的返回：跳转银行页面的表单
 */
public class QueryBankFormInfo {
    public String bankForm;
}
