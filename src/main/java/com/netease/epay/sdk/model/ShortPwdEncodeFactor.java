/*
 * Six int bounds received at registration; this holder has no logic of its own.
 */
package com.netease.epay.sdk.model;

/**
 * 注册时下发的短密码加密因子：从密码摘要中截取的区间
 */
public class ShortPwdEncodeFactor {
    public int wordStart;
    public int wordEnd;
    public int mStart;
    public int mEnd;
    public int nStart;
    public int nEnd;
}
