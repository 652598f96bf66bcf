package com.netease.epay.sdk.base_pay.listener;

/**
 * 不可用但能去处理的支付方式：行尾显示一个链接
 */
public interface PayChooserLinkListener {
    // 链接文字，0表示不显示链接
    int getLinkTextRes();
}
