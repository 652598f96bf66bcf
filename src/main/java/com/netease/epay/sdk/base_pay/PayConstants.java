/*
 * Static helpers that work out the discount and the chosen promotion ids from the shared PayData
 * and BaseData state of the current payment. promotions() turns missing deduction data into an
 * empty list, so every helper simply iterates. The isMark flag on each promotion and on a card's
 * jifen is the selection state they read, and resetMarkFlag clears the card jifen choices.
 */
package com.netease.epay.sdk.base_pay;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.Promotion;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.train.model.BankJifenDto;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * 营销优惠的计算：选中（isMark）的活动合计为优惠额
 */
public class PayConstants {
    public static final String PROMOTION_RED_PAPER = "REDPAPER";
    public static final String PROMOTION_VOUCHER = "VOUCHER";

    private static List<Promotion> promotions() {
        // A missing link anywhere in the chain, or hasDeduction false, gives an empty list, so
        // sums come out zero and ids null.
        if (PayData.deduction == null || !PayData.deduction.hasDeduction || PayData.deduction.promotionInfo == null
                || PayData.deduction.promotionInfo.promotions == null) {
            return Collections.emptyList();
        }
        return PayData.deduction.promotionInfo.promotions;
    }

    /**
     * 选中活动的优惠合计；withJifen时再加上当前银行卡选中的积分抵扣
     */
    public static BigDecimal getDiscountAmount(boolean withJifen) {
        // Starts at scale 2, so a sum with nothing selected reads "0.00" rather than "0".
        BigDecimal discount = new BigDecimal("0.00");
        for (Promotion promotion : promotions()) {
            if (promotion.isMark) {
                discount = discount.add(promotion.getAmount());
            }
        }
        // Jifen only counts when the current chooser is a PayCard; any other chooser adds nothing.
        if (withJifen && PayData.nowPayChooser instanceof PayCard) {
            BankJifenDto jifen = ((PayCard) PayData.nowPayChooser).getJifen();
            if (jifen != null && jifen.isMark && jifen.getDeductionAmount() != null) {
                discount = discount.add(new BigDecimal(jifen.getDeductionAmount()));
            }
        }
        return discount;
    }

    /**
     * 订单原始金额减去优惠后的金额，不小于0
     */
    public static BigDecimal getNewDiscountAmount(boolean withJifen) {
        // A missing original amount counts as zero, so any discount then clamps the result to
        // 0.00.
        BigDecimal amount = BaseData.originalAmount != null ? BaseData.originalAmount : BigDecimal.ZERO;
        // Original 100.00 with marked promotions 5.00 and 3.00 and a marked jifen of 2.00 gives
        // 90.00 when withJifen is true; a discount of 120.00 would clamp to 0.00.
        BigDecimal result = amount.subtract(getDiscountAmount(withJifen));
        return result.compareTo(BigDecimal.ZERO) < 0 ? new BigDecimal("0.00") : result;
    }

    private static String selectedId(String type) {
        for (Promotion promotion : promotions()) {
            // With type null this matches the first marked promotion that is neither red paper nor
            // voucher, otherwise the first marked one of that type; later marked matches are
            // ignored.
            if (promotion.isMark && (type == null ? !PROMOTION_RED_PAPER.equals(promotion.promotionType)
                    && !PROMOTION_VOUCHER.equals(promotion.promotionType) : type.equals(promotion.promotionType))) {
                return promotion.promotionId;
            }
        }
        return null;
    }

    public static String getSelectedRedPaperId() {
        return selectedId(PROMOTION_RED_PAPER);
    }

    public static String getSelectedVoucherId() {
        return selectedId(PROMOTION_VOUCHER);
    }

    // 红包、代金券之外的活动
    public static String getSelectedPromotionId() {
        return selectedId(null);
    }

    /**
     * 换了支付方式后，各卡积分抵扣的选择清掉，按新方式重新选
     */
    public static void resetMarkFlag() {
        // Only cards that are PayCards and have jifen are touched.
        if (BaseData.cardInfos == null) {
            return;
        }
        for (Card card : BaseData.cardInfos) {
            if (card instanceof PayCard && ((PayCard) card).getJifen() != null) {
                ((PayCard) card).getJifen().isMark = false;
            }
        }
    }
}
