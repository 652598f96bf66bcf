/*
 * Works out what the pay table shows for the current payment choice: the discount, the
 * prepaid-balance deduction, the amount still to pay, and the text and color of the discount area.
 * calculate reads shared static state (PayData.nowPayChooser, PayData.prepayInfo,
 * PayData.deduction, BaseData.originalAmount and PrepayInfo.selected). It clamps the discount,
 * takes the deduction from the balance and keeps at least one cent payable by card. It then writes
 * the deduction back into PayData.prepayInfo and fills Params with realPay, hasPrePayDiscount and
 * a new PayTableShowConfig. getCurrentSelectedPayment supplies the selector's description.
 */
package com.netease.epay.sdk.base_pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.Promotion;
import com.netease.epay.sdk.base.model.PromotionInfo;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.Deduction;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.train.model.BankJifenDto;

import java.math.BigDecimal;

public class PayTableShowConfigHelper {

    /**
     * Carries the activity in and the results out; calculate always replaces realPay and config,
     * but only assigns hasPrePayDiscount when prepay is selected, so otherwise it keeps whatever
     * value it had.
     */
    public static class Params {

        //输入
        public FragmentActivity activity;

        //输出 预充值是否有抵扣
        public boolean hasPrePayDiscount;

        //输出 需付金额
        public BigDecimal realPay;

        //输出
        public PayTableShowConfig config;
    }

    public static void calculate(Params params) {
        boolean isEbank = PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank;
        BigDecimal orderAmount = BaseData.originalAmount;
        BigDecimal discountAmount = PayConstants.getDiscountAmount(false);

        BigDecimal deductionAmount = new BigDecimal("0.00");//实际抵扣额
        BigDecimal prePayAmount = new BigDecimal("0.00");


        //0.0 异常Case处理
        if (orderAmount == null) {
            // A missing order amount is treated as zero, so every later comparison runs against 0
            // instead of failing.
            orderAmount = BigDecimal.ZERO;
        }

        //0.1 检查折扣
        if (discountAmount.compareTo(orderAmount) == 1) {
            //SDK不兼容负数或者零金额订单
            discountAmount = new BigDecimal(orderAmount.toString());
        }
        //0.2 计算当前折扣后实际支付金额 需付金额
        BigDecimal approximativePayAmount = orderAmount.subtract(discountAmount);
        // Example: order 10.00 with discount 12.00 is first clamped to discount 10.00, leaving 0,
        // so prepay is switched off through the static PrepayInfo.selected flag, which stays off
        // after this call.
        if (approximativePayAmount.compareTo(BigDecimal.ZERO) <= 0) {
            //有折扣的零金额订单，则不可用余额抵扣
            approximativePayAmount = new BigDecimal("0.00");
            PrepayInfo.selected = false;
        }

        BigDecimal balance = new BigDecimal("0.00");
        if (PayData.prepayInfo != null && !TextUtils.isEmpty(PayData.prepayInfo.totalBalance)) {
            // The balance string goes straight into the BigDecimal constructor, so a non-numeric
            // value throws NumberFormatException.
            balance = new BigDecimal(PayData.prepayInfo.totalBalance);
        }
        //0.3 比较金额和需要支付的金额，取小的进行抵扣
        deductionAmount = approximativePayAmount.compareTo(balance) <= 0 ? approximativePayAmount : balance;

        // deductionAmount is the smaller of amount due and balance, e.g. due 8.00 with balance
        // 5.00 gives 5.00; it is only subtracted from realPay when prepay is selected.
        if (PrepayInfo.selected) {
            //0.4如果已经选择使用预充值抵扣，计算真实抵扣额
            prePayAmount = prePayAmount.add(deductionAmount);
            // True only when the selected deduction is above zero.
            params.hasPrePayDiscount = prePayAmount.compareTo(BigDecimal.ZERO) == 1;
        }
        //0.5 真实支付额=折后金额-优惠抵扣额-抵扣额
        params.realPay = PayConstants.getNewDiscountAmount(false);
        // Example: 8.00 after discount minus a selected 5.00 deduction leaves realPay 3.00.
        params.realPay = params.realPay.subtract(prePayAmount);
        // Online banking pays the full order amount, ignoring discount and deduction, although
        // prePayAmount keeps its value for the config.
        if (isEbank) {
            //网银支付，订单金额不打折
            params.realPay = new BigDecimal(orderAmount.toString());
        }

        //0.6 计算当前订单是否需要1分代扣款(支付金额=0+使用预充值抵扣+预充值金额不够抵扣)
        if (deductionAmount.compareTo(BigDecimal.ZERO) == 1) {//使用预充值抵扣
            // When prepay is not selected, subtracts the possible deduction to test whether
            // choosing it would make the order free; e.g. realPay 5.00 with an unselected 5.00
            // deduction gives 0, and a card payment then lowers the deduction to 4.99.
            BigDecimal chackPayAmount = params.realPay.subtract(PrepayInfo.selected ? BigDecimal.ZERO : deductionAmount);
            if (chackPayAmount.compareTo(BigDecimal.ZERO) <= 0) {//需要减去1分以免支付零金额单
                if (PayData.nowPayChooser instanceof Card) {
                    deductionAmount = deductionAmount.subtract(new BigDecimal("0.01"));
                }
            }
        }

        //0.7 处理1分代扣款
        boolean payable = true;
        // A non-positive amount is payable only by card, which is charged 0.01; the discount and
        // prepay amounts are then rebalanced so that order = realPay + discount + prepay.
        if (params.realPay.compareTo(BigDecimal.ZERO) <= 0) {
            if (PayData.nowPayChooser instanceof Card) {
                payable = true;//银行卡能支付1分金额，其他不能。
                params.realPay = new BigDecimal("0.01");
                if (discountAmount.compareTo(orderAmount) >= 0) {
                    //SDK需要兼容负数或者零金额订单
                    discountAmount = new BigDecimal(orderAmount.toString()).subtract(params.realPay);
                }
                // Example: order 10.00 with discount 10.00 becomes discount 9.99, realPay 0.01 and
                // prepay 0.00.
                prePayAmount = orderAmount.subtract(params.realPay).subtract(discountAmount);
            } else {
                // Other choices cannot pay a zero amount, which hides the pay selector unless this
                // is online banking.
                payable = false;
            }
        }

        //0.8 抵扣额落地（抵扣金额=计算金额）
        if (PayData.prepayInfo != null) {
            // Persists the possibly one-cent-reduced deduction for other code reading prepayInfo.
            PayData.prepayInfo.deductionAmount = deductionAmount.toString();
        }

        //5.检查营销
        boolean hasDeduction = !isEbank && PayData.deduction != null && PayData.deduction.hasDeduction;
        // Set when any marked promotion has type RANDOM; only checked when a deduction exists, and
        // the loop stops at the first match.
        boolean hasRandomDevtion = false;
        if (hasDeduction && PayData.deduction.promotionInfo != null && PayData.deduction.promotionInfo.promotions != null) {
            for (int i = 0; i < PayData.deduction.promotionInfo.promotions.size(); i++) {
                Promotion tmpPromotion = PayData.deduction.promotionInfo.promotions.get(i);
                if (tmpPromotion.isMark && TextUtils.equals(tmpPromotion.promotionType, "RANDOM")) {
                    hasRandomDevtion = true;
                    break;
                }
            }
        }

        // params.activity must be set before calling, because it is used here for resource colors.
        int discountColor = params.activity.getResources().getColor(R.color.epaysdk_discount_color);
        String discountInfo = null;
        boolean showDiscount = false;
        //6.判断优惠展示区是否展示，展示区域文本是否有颜色
        if (PayData.nowPayChooser instanceof PayCard &&
                ((PayCard) PayData.nowPayChooser).getJifen() != null) {
            // A card whose points are unusable falls back to the same rules as a choice without
            // points.
            if (!((PayCard) PayData.nowPayChooser).getJifen().isUseable()) {
                if (hasDeduction) {
                    showDiscount = true;
                    if (!hasRandomDevtion) {
                        discountInfo = LogicUtil.getStringByRes(R.string.epaysdk_momey_discount, discountAmount.toString());
                    } else {
                        discountInfo = LogicUtil.getStringByRes(R.string.epaysdk_pay_random_discount);
                    }
                } else {
                    showDiscount = false;
                }
            } else {
                // Usable points always show the discount area.
                BankJifenDto bankJifenDto = ((PayCard) PayData.nowPayChooser).getJifen();
                showDiscount = true;
                // Marked points show their own description in the default discount color.
                if (bankJifenDto.isMark) { //微笑积分
                    discountInfo = bankJifenDto.getDeductionDesc();
                } else {
                    // Points are highlighted only when there is no random discount and no positive
                    // discount amount; otherwise the normal discount text wins.
                    if (!hasRandomDevtion && !(discountAmount.compareTo(BigDecimal.ZERO) == 1)) {//无随机立减且无优惠金额时展示高亮积分
                        discountColor = params.activity.getResources().getColor(R.color.epaysdk_high_primary);
                        discountInfo = bankJifenDto.getDeductionDesc(); //高亮积分
                    } else {
                        discountColor = params.activity.getResources().getColor(R.color.epaysdk_discount_color);//原有的常规优惠
                        if (!hasRandomDevtion) {
                            discountInfo = LogicUtil.getStringByRes(R.string.epaysdk_momey_discount, discountAmount.toString());
                        } else {
                            discountInfo = LogicUtil.getStringByRes(R.string.epaysdk_pay_random_discount);
                        }
                    }
                }

            }
        } else {
            // Without points, the area shows only when a deduction exists, with a fixed-amount or
            // random-discount text.
            if (hasDeduction) {
                showDiscount = true;
                if (!hasRandomDevtion) {
                    discountInfo = LogicUtil.getStringByRes(R.string.epaysdk_momey_discount, discountAmount.toString());
                } else {
                    discountInfo = LogicUtil.getStringByRes(R.string.epaysdk_pay_random_discount);
                }
            } else {
                showDiscount = false;
            }
        }

        //7.创建展示信息
        PayTableShowConfig config = new PayTableShowConfig();

        // 优惠展示区域
        config.showDiscount = showDiscount;
        config.discountColor = discountColor;
        config.discountDesc = discountInfo;

        // 收银台信息展示区域
        config.showPaySelectorVisible = payable || isEbank;

        // 预充值区域
        config.showPrePay = PayData.prepayInfo != null && PayData.prepayInfo.isShowPrecard && !isEbank;

        // 订单金额区域
        config.showOrderAmount = (orderAmount.compareTo(params.realPay) > 0);

        // 需付，(original amount for display) = real pay + discount amount + balance used
        config.realPayAmount = params.realPay;
        // The shown amounts satisfy order = realPay + discount + prepay in the one-cent case; the
        // online-banking override does not keep that sum.
        config.orderAmount = orderAmount;
        config.discountAmount = discountAmount;
        config.prePayAmount = prePayAmount;

        // 支付选择器部分（不一定显示，由showPaySelectorVisible决定）
        config.bankCardDesc = getCurrentSelectedPayment();
        // The label is left unset when nothing is chosen.
        if (PayData.nowPayChooser != null) {
            config.ebankCardLabel = PayData.nowPayChooser.getLabel();
        }

        // 返回结果集
        params.config = config;
    }

    /**
     * Builds the selector text from the chooser's runtime type; a generic or absent chooser falls
     * back to a default choice.
     */
    private static String getCurrentSelectedPayment() {
        if (PayData.nowPayChooser instanceof Card) {
            return Card.getBankCardDesp((Card) PayData.nowPayChooser);
        } else if (PayData.nowPayChooser instanceof BalanceInfo) {
            return BalanceInfo.getBalancePayingDesp();
        } else if (PayData.nowPayChooser instanceof PayChooserImpl || PayData.nowPayChooser == null) {
            //无默认选择，选账户中第一个可支付的支付方式
            if ("NOT_ACTIVE".equals(BaseData.accountState)) {
                // For an account that is NOT_ACTIVE, balance is offered when BalanceInfo.compareTo
                // accepts BaseData.orderAmount, not the original amount used above.
                if (BalanceInfo.compareTo(BaseData.orderAmount)) {
                    return BalanceInfo.getBalancePayingDesp();
                }
            }
            // Without any card the description is empty.
            if (!Card.hasCards()) {
                return "";
            }
            // Otherwise the card at index 0 is described.
            Card card = Card.getSelectedCard(0);
            return Card.getBankCardDesp(card);
        } else if (PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
            // Online banking uses the chooser's title instead of a card description.
            return PayData.nowPayChooser.getTitle();
        } else {
            return "";
        }
    }

}
