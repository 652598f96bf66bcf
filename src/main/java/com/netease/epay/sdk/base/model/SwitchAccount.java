/*
 * A switchable account id with a flag telling whether it can be used.
 */
package com.netease.epay.sdk.base.model;

/**
 * 可切换到的历史账号
 */
public class SwitchAccount {
    public String accountId;
    public boolean useable;
}
