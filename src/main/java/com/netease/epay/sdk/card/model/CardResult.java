/*
 * Plain holder for an add or verify card outcome: the bank name, the quick-pay id and the SMS
 * verification flag.
 */
package com.netease.epay.sdk.card.model;

public class CardResult {

    public String bankName;

    public String quickPayId;

    public boolean smsVerified;  //是否通过短信验证

    public CardResult() {
    }

    public CardResult(String quickPayId) {
        this.quickPayId = quickPayId;
    }

}
