/*
 * Server description of the prepaid-card balance and cards. The static selected flag is shared
 * across the whole process, so a new PrepayInfo from a fresh response does not clear it.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.PrePayCard;

import java.util.List;

/**
 * 预付卡（钱包卡余额）抵扣
 */
public class PrepayInfo {
    // 用户是否选择用预付卡抵扣，整个支付过程共用
    public static boolean selected;

    public String totalBalance;
    public boolean isShowPrecard;
    public boolean isUseable;
    public List<PrePayCard> precardList;
    // 实际抵扣额，PayTableShowConfigHelper算出后写入
    public String deductionAmount;
}
