/*
 * Compares a card's bank-send limit with the current discounted amount and maps the result to a
 * level of 0, 1 or 2.
 */
package com.netease.epay.sdk.pay.support;

import android.text.TextUtils;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base_pay.PayConstants;

import java.math.BigDecimal;

public class CardLimitChecker {

    // 无卡返回0，否则按返送限额返回1或2
    public static int getLimitLevel(Card card) {
        if (card == null) {
            return 0;
        }
        // Without a usable limit string, the card's isBankSend flag decides: true gives 1 and
        // false gives 2.
        if (TextUtils.isEmpty(card.isBankSendLimitAmount) || "null".equals(card.isBankSendLimitAmount)) {
            if (!card.isBankSend()) {
                return 2;
            }
            return 1;
        }
        BigDecimal isBankSendLimitAmount = new BigDecimal(card.isBankSendLimitAmount);
        // An amount at or above the limit gives 1: against a limit of "100", an amount of 150
        // gives 1 and an amount of 50 gives 2.
        if (PayConstants.getNewDiscountAmount(false).compareTo(isBankSendLimitAmount) >= 0) {
            return 1;

        } else {
            return 2;
        }

    }
}
