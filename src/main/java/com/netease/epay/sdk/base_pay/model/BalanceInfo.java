/*
 * The account balance as a payment option: instance methods describe it for the chooser list from
 * server fields, and static helpers read PayData.balanceInfo to answer whether it is usable and
 * sufficient.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.base_pay.listener.PayChooserLinkListener;

import java.math.BigDecimal;

/**
 * 账户余额支付
 */
public class BalanceInfo implements IPayChooser, PayChooserLinkListener {
    public boolean display;
    // USEABLE 可用；NEED_INSTALL_CERTIFICATE、NEED_UPGRADE、NEED_CERTIFICATE 可去处理；其它不可用
    public String useable;
    public String msg;
    public String certificateUrl;
    public String availableBalance;

    /**
     * False while no balance info is loaded.
     */
    public static boolean isBalanceUsable() {
        return PayData.balanceInfo != null && PayData.balanceInfo.isUsable();
    }

    // 余额是否够付amount
    public static boolean compareTo(BigDecimal amount) {
        if (PayData.balanceInfo == null || PayData.balanceInfo.availableBalance == null || amount == null) {
            return false;
        }
        // Balance "50.00" against 50.00 gives true and against 50.01 gives false; a null amount or
        // no balance gives false.
        return new BigDecimal(PayData.balanceInfo.availableBalance).compareTo(amount) >= 0;
    }

    public static String getBalancePayingDesp() {
        // Falls back to "0.00" when no balance info is loaded.
        return LogicUtil.getStringByRes(R.string.epaysdk_balance_paying_desp,
                PayData.balanceInfo != null ? PayData.balanceInfo.availableBalance : "0.00");
    }

    @Override
    public boolean isUsable() {
        return "USEABLE".equals(useable);
    }

    @Override
    public String getLabel() {
        // No label or remote icon, so the list shows the default drawable below.
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_balance;
    }

    @Override
    public String getTitle() {
        return LogicUtil.getStringByRes(R.string.epaysdk_balance_title, availableBalance);
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public int getLinkTextRes() {
        // Only these three states get a link; USEABLE and all others return 0, meaning no link.
        if ("NEED_INSTALL_CERTIFICATE".equals(useable) || "NEED_UPGRADE".equals(useable) || "NEED_CERTIFICATE".equals(useable)) {
            return R.string.epaysdk_forward_resolve;
        }
        return 0;
    }
}
