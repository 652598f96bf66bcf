/*
 * Lists the supported banks for one card type; the list starts empty rather than null.
 */
package com.netease.epay.sdk.base.model;

import java.util.ArrayList;

/**
 * 一种卡（DEBIT、CREDIT）支持的银行
 */
public class SupportCardTypeObj {
    public String cardType;
    public ArrayList<SupportBankCard> supportBanks = new ArrayList<>();
}
