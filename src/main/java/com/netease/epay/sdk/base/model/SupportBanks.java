/*
 * Holds the bank id, name and card type picked while adding a card.
 */
package com.netease.epay.sdk.base.model;

/**
 * 加卡时选中的银行
 */
public class SupportBanks {
    public String cardType;
    public String bankId;
    public String bankName;
}
