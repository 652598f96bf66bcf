package com.netease.epay.sdk.pay.ui;

/**
 * 信用支付的确认页：与短密码支付相同，输入短密码后提交
 */
public class CreditPayFragment extends PayShortyFragment {
}
