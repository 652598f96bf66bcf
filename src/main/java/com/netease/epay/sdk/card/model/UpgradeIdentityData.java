/*
 * Per-bank answer on a real-name upgrade: whether the upgrade is allowed, whether signing alone is
 * still allowed, and the reason text when the upgrade is not allowed.
 */
package com.netease.epay.sdk.card.model;

/**
 * judge_bank_allow_Upgrade.htm的返回：该银行的卡能否用于升级实名，不能时能否仍然签约及原因
 */
public class UpgradeIdentityData {
    public boolean isAllowUpgrade;
    public boolean isAllowSign;
    public String unSupportDesc;
}
