/*
 * Static state for one payment session. It is filled from query responses and the user's choices,
 * read by helpers such as PayConstants and BalanceInfo, and returned to empty by resetData when
 * the payment ends.
 */
package com.netease.epay.sdk.base_pay;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.Deduction;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.train.model.NewBindCardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次支付的数据：支付方式查询的结果和用户当前的选择，支付结束时resetData清空
 */
public class PayData {
    // 当前选中的支付方式
    public static IPayChooser nowPayChooser;
    public static BalanceInfo balanceInfo;
    public static PrepayInfo prepayInfo;
    public static Deduction deduction;
    public static HomeData.EbankInfo ebankInfo;
    public static NewBindCardInfo newBindCardInfo;
    public static HomeData.PromoteLimitDto promoteLimitDto;
    public static SwitchAccountPermit switchAccountPermit;
    // 主账号（可切换账号时）与主订单号（组合支付时子订单号另存在bus里）
    public static String mainAccountId;
    public static String mainOrderId;
    // 上次做过手机号校验的支付方式，同一方式不重复校验
    public static String lastCheckPhonePayMethodTag;
    // 输入、删除密码的时间（风控）
    public static List<String> pwdInputTimeStamps = new ArrayList<>();
    public static List<String> pwdDelTimeStamps = new ArrayList<>();

    public static void resetData() {
        nowPayChooser = null;
        balanceInfo = null;
        prepayInfo = null;
        deduction = null;
        ebankInfo = null;
        newBindCardInfo = null;
        promoteLimitDto = null;
        switchAccountPermit = null;
        mainAccountId = null;
        mainOrderId = null;
        lastCheckPhonePayMethodTag = null;
        // New lists replace the old ones rather than clearing them, so a holder of the old list
        // keeps its entries and new timestamps go to the new session.
        pwdInputTimeStamps = new ArrayList<>();
        pwdDelTimeStamps = new ArrayList<>();
        // Also clears PrepayInfo's static selection flag, which lives outside this class.
        PrepayInfo.selected = false;
    }
}
