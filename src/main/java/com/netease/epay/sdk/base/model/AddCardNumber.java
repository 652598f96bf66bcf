/*
 * Plain holder for the bank and card type looked up from a card number.
 */
package com.netease.epay.sdk.base.model;

/**
 * query_card_info.htm的返回：卡号所属的银行与卡种
 */
public class AddCardNumber {
    public String bankId;
    public String bankName;
    // debit 储蓄卡，credit 信用卡
    public String cardType;
}
