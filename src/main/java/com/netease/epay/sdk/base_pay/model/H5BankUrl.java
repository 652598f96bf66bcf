/*
 * Response holder that carries only the address of the online-bank H5 payment page.
 */
package com.netease.epay.sdk.base_pay.model;

/**
 * query_H5_ebank_url.htm的返回：网银H5支付页
 */
public class H5BankUrl {
    public String h5EbankUrl;
}
