/*
 * Holds one promotion entry and turns its text amount into a BigDecimal. Random-amount promotions,
 * missing amounts and unparsable amounts all count as zero.
 */
package com.netease.epay.sdk.base.model;

import android.text.TextUtils;

import java.math.BigDecimal;

public class Promotion {

    public static final String RANDOM = "RANDOM";

    public String promotionType;
    public String promotionName;
    public String promotionAmount;
    public String deadline;
    public String couponDesc;
    public String promotionId;

    public String tag;
    public String msg;
    public String showMsg;
    public boolean isMark;

    public BigDecimal getAmount() {
        BigDecimal a = new BigDecimal("0.00");
        // A RANDOM promotion has no fixed value, so it counts as 0.00; for example, promotionType
        // "RANDOM" with promotionAmount "5" still yields 0.00.
        if (isRandom() || promotionAmount == null)
            return a;
        else {
            try {
                return new BigDecimal(promotionAmount);

            } catch (NumberFormatException e) {
                // A non-numeric amount such as "abc" falls back to the same 0.00 instead of
                // throwing.
                return a;
            }
        }
    }

    public boolean isRandom() {
        return TextUtils.equals(RANDOM, promotionType);
    }
}
