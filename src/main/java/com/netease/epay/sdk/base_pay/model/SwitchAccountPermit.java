/*
 * Tells whether the user may switch accounts and whether SMS can be used, and carries a nonce and
 * the past accounts offered for switching.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.SwitchAccount;

import java.util.List;

/**
 * can_change_account.htm的返回：能否切换账号及可切换的历史账号
 */
public class SwitchAccountPermit {
    public boolean switchable;
    public boolean smsUseable;
    // 重新注册用的盐
    public String nonce;
    public List<SwitchAccount> historyAccountList;
}
