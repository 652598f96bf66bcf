package com.netease.ntunisdk.base;

/**
 * One account in a friend or rank list handed to the listeners.
 */
public class AccountInfo {
}
